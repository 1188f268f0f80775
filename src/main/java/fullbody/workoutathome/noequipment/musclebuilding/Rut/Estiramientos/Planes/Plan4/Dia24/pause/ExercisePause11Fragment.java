/*
 * Counts down the rest before exercise 11 of Dia24 and then replaces itself with M11. The view
 * setup pulls exercise 11's name, description, gif and video from static fields of Dia24, and a
 * timer of Dia24.timePause seconds drives the countdown label and the progress bar. Buttons and
 * lifecycle callbacks do not stop that timer directly; they set isPaused or isCanceled, and the
 * timer cancels itself on its next tick, leaving timeRemaining for continue to resume from. Going
 * back to M10, forward to M11 and finishing the pause all go through loadFragment, which swaps the
 * fragment inside R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.pause;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w.M11;

/**
 * Rest screen shown before exercise 11 of Dia24: counts down the pause, then swaps in
 * M11 unless the user pauses, skips or goes back first.
 */
public class ExercisePause11Fragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Whole seconds of rest, used both for the first timer's length and in the progress divisor.
     */
    private int duration;
    /**
     * Read by each tick of the active timer; a true value makes that timer cancel itself rather
     * than touch the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows and reset by continue; to the timers it has the same effect as a
     * pause.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the most recent unpaused tick, in milliseconds; continue builds its timer from
     * this value, which is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Name of exercise 10, announced when the left arrow returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once when the view is built; any later change to these Dia24 fields is not picked
        // up by this screen.
        ejercicio0Name = Dia24.ejercicio10;
        ejercicioName = Dia24.ejercicio11;
        ejercicioDesc = Dia24.desc11;
        ejercicioGif = Dia24.gif11;
        ejercicioVideo = Dia24.video11;

        TextView exerciseText = rootView.findViewById(R.id.titulo);
        exerciseText.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks exercise 11 in the layout's exercise row with a tinted icon whose height is set to
        // 100 pixels.
        ImageView ejercicioImagen = rootView.findViewById(R.id.ejer11);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioImagen.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Viewing the exercise details pauses the countdown, and returning leaves it
                // paused until continue is pressed.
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

        TextView textPause = (TextView) rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause has to parse as an integer or NumberFormatException is thrown; a value of 0
        // would leave the progress formula dividing by zero.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flipped half a turn so that the shrinking progress empties the bar from the opposite
        // side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // pausar

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing stops here directly: the timer reads isPaused on its next tick and
                // cancels, and timeRemaining holds the value from the tick before.
                gifImageView.stopAnimation();
                isPaused = true;

                // sonido de detenido

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // ir al anterior ejercicio

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With isCanceled also raised, the running timer cancels on its next tick while
                // M10 is loaded into the container.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M10();
                loadFragment(fragment);

            }
        });

        // ir al siguiente ejercicio

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skips what is left of the rest, speaks exercise 11's name and loads M11 straight
                // away.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M11();
                loadFragment(fragment);

            }
        });

        // continuar

        ImageView resume = rootView.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // sonido "continuar"

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Both flags are cleared and a new timer runs from timeRemaining, not from the
                // full pause; when it finishes it loads M11 without the whistle or the spoken name
                // that the first timer gives.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            // Integer division drops the fraction, so 9999 ms left shows as 9.
                            String v = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(v);
                            // The result is the share of the pause still left, in percent: with
                            // duration 20, 10000 ms left gives 10000 / 200 = 50, and a tick near
                            // 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {

                        Fragment fragment = new M11();
                        loadFragment(fragment);

                    }

                }.start();
            }
        });

        // contador

        long mDuration = duration * 1000;

        // Starts the first countdown over the full pause of duration * 1000 milliseconds, passing
        // 100 ms as the tick interval.
        new CountDownTimer(mDuration, 100) {

            public void onTick(long millisUntilFinished) {

                // This timer is not stored anywhere, so the only way it stops early is this
                // self-cancel on a tick that finds a flag raised.
                if (!isPaused && !isCanceled) {

                    String v = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(v);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The "pito" and "voz" preferences default to true when no value has been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                // reemplazar layout con el siguiente ejercicio

                Fragment fragment = new M11();
                loadFragment(fragment);

            }

        }.start();

        return rootView;
        }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on every start, while the countdown stays stopped if isPaused is
        // still set.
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
        // Going into the background pauses the countdown the same way the pause button does, and
        // the user has to press continue to resume it.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // This needs an attached fragment, because getActivity() is used unchecked; the
        // transaction replaces R.id.content_main and is not placed on the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
