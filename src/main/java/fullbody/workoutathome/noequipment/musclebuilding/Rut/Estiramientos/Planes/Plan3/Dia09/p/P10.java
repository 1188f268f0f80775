/*
 * Runs the rest countdown shown before the exercise whose name, description, animation and video
 * come from Dia09's ejercicio10, desc10, gif10 and video10 fields; the pause length in seconds
 * comes from Dia09.timePause. A CountDownTimer ticks every 100 ms and writes three things: whole
 * seconds to the timer text, a percentage to the progress bar, and the remaining milliseconds to
 * timeRemaining. Every button and onPause stop that timer through the shared isPaused and
 * isCanceled flags. Continue starts a fresh timer from timeRemaining. The left arrow loads M9; the
 * right arrow, or the timer reaching zero, loads M10, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M9;

public class P10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioGif;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by Continue; any tick that
     * sees it true cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves through an arrow, so the running timer stops at its next tick
     * instead of counting on to its own navigation.
     */
    private boolean isCanceled = false;
    /**
     * Pause length in whole seconds; it sets both the first timer's span and the progress divisor.
     */
    private int duration;
    /**
     * Milliseconds left as of the last tick that ran unpaused; Continue restarts from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is spoken when the left arrow goes back to M9; ejercicioName is the title
        // and is spoken when moving on to M10.
        ejercicio0Name = Dia09.ejercicio09;
        ejercicioName = Dia09.ejercicio10;
        ejercicioDesc = Dia09.desc10;
        ejercicioGif = Dia09.gif10;
        ejercicioVideo = Dia09.video10;

        TextView bar = view.findViewById(R.id.titulo);
        bar.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Cambiar el ícono a un icono de "ejercicios"
        ImageView iconoImageView = view.findViewById(R.id.ejer10);
        iconoImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in color_rojo_dark.
        iconoImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // params is the view's own LayoutParams object, so the height below is written into it in
        // place.
        ViewGroup.LayoutParams params = iconoImageView.getLayoutParams();

        // Cambiar la altura a 100 px
        params.height = 100;

        // The info listener reads these local snapshots, taken when the view is created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen also halts the countdown at its next tick; it stays
                // halted after returning until Continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        bar = view.findViewById(R.id.textPausa);
        bar.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string, or parseInt throws NumberFormatException;
        // zero would make the progress divisor duration * 10 zero.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the fill shrinks toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Despite its name, this holds milliseconds: a 30-second pause gives 30000.
        long seconds = duration * 1000;

        ImageView imageView = view.findViewById(R.id.pausa);

        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Only the flag changes here; the timer cancels itself at its next tick, about 100
                // ms later at most, leaving timeRemaining at its last value.
                isPaused = true;

                // The "voz" preference gates every spoken prompt and counts as on when it was
                // never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String nconfirmar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nconfirmar);
                }
            }
        });


        imageView = view.findViewById(R.id.left);

        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceText = ejercicio0Name;
                    ttsManager.initQueue(voiceText);
                }
                // Stops the countdown and steps back to the M9 screen.
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        imageView = view.findViewById(R.id.right);

        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the coming exercise, then skips the rest of the pause by loading
                    // M10 at once.
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String nconfirmar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nconfirmar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder: with a 30-second pause halted at 12400 ms, the
                // new timer runs 12400 ms and first shows 12 and progress 41.
                long milliseconds = timeRemaining;

                new CountDownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the pause still left: for duration 30
                            // the divisor is 300, so 15000 ms gives 50 and 30000 gives 100,
                            // rounded down.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cuando el tiempo llega a 0, pasa al siguiente ejercicio
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        // This first timer starts as soon as the view is built and covers the whole pause.
        new CountDownTimer(seconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Actualiza el texto con el tiempo restante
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
                // Cuando el tiempo llega a 0, pasa al siguiente ejercicio
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }

                // The last tick may have left the bar slightly above zero, so it is emptied
                // explicitly.
                progressBar.setProgress(0);

                Fragment fragment = new M10();
                loadFragment(fragment);

            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();

        // Start GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop GIF animation
        gifImageView.stopAnimation();

        // Leaving the foreground pauses the countdown through the same flag as the pause button.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Swaps whatever sits in content_main for the given fragment; getActivity() is null when
        // this fragment is detached, and commit schedules the swap rather than running it
        // immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
