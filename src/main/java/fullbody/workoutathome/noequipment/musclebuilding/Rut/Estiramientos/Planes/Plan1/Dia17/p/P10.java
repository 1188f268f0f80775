/*
 * Runs the timed rest before exercise 11 of Dia17. The screen is filled from Dia17's static fields
 * for exercise 10. It counts down Dia17.timePause seconds on a text view and a progress bar, then
 * whistles, speaks the exercise name and shows M10. onCreateView builds the screen and starts the
 * first timer at once. The click handlers and lifecycle callbacks reach that timer only through
 * the shared isPaused, isCanceled and timeRemaining fields. Pausing makes a running timer cancel
 * itself on its next tick, continue starts a new timer from timeRemaining, and the arrows leave
 * early for M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise.M9;

public class P10 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private int duration;

    private TTSManager ttsManager = null;

    /**
     * These flags are read by every timer on each tick, and a timer that finds either one set
     * cancels itself, so setting a flag is how the handlers stop a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last unpaused tick, and continue restarts from this
     * value; if continue is tapped before any tick, it is still 0 and the new timer has zero
     * length.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This is the preceding exercise's name, spoken when the left arrow goes back to M9.
        ejercicio0Name = Dia17.ejercicio09;
        ejercicioName = Dia17.ejercicio10;
        ejercicioDesc = Dia17.desc10;
        ejercicioGif = Dia17.gif10;
        ejercicioVideo = Dia17.video10;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints this exercise's icon dark red; the height of 100 is in raw pixels, because layout
        // params take pixels.
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        //set color filter
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height =  100;

        // These final copies are what the anonymous info listener captures, so the detail screen
        // gets the values as they were read here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View newView) {
                // Stopping the gif and setting isPaused halts the countdown while the detail
                // activity is open; on return, onStart restarts the gif, but the timer stays
                // stopped until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent activity = new Intent(getContext(), DetailActCls.class);
                activity.putExtra("titulo", titu);
                activity.putExtra("desc", des);
                activity.putExtra("gif", g);
                activity.putExtra("video", v);
                startActivity(activity);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value is the pause in seconds, for example "10" gives a 10 000 ms countdown;
        // Integer.parseInt throws NumberFormatException if the string is not a plain integer.
        int pref = Integer.parseInt(Dia17.timePause);

        duration = pref;
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it drains from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View newView) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts count as on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String spokenText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(spokenText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap so the running timer cancels itself on its
                // next tick, instead of reaching onFinish and loading M10 over M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String spokenText = ejercicio0Name;
                    ttsManager.initQueue(spokenText);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This skips the rest of the pause: it stops the running timer the same way,
                // announces this exercise and loads M10 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String spokenText = ejercicioName;
                    ttsManager.initQueue(spokenText);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View newView) {
                if (sharedPref.getBoolean("voz", true)) {
                    String spokenText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(spokenText);
                }
                gifImageView.startAnimation();
                // A paused timer has already canceled itself, so clearing the flags alone would
                // not resume anything; a new timer is started from the saved value instead, so
                // pausing at 6 400 ms left resumes with 6 400 ms.
                isPaused = false;
                isCanceled = false;
                long millisInFutureNew = timeRemaining;

                new CountDownTimer(millisInFutureNew, 100) {

                    public void onTick(long millisUntilFinished){
                        if (!isPaused && !isCanceled) { // Si no está pausado y no se ha cancelado
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            // This uses the same arithmetic as the first timer, so the bar carries
                            // on from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Si está pausado o cancelado, detener el temporizador
                        }
                    }

                    // Unlike the first timer's finish, this path plays no whistle, speaks no name
                    // and does not reset the bar before moving to M10.
                    public void onFinish() {
                        loadFragment(new M10());
                    }

                }.start();
            }
        });

        // Starts as soon as the view is built and runs duration × 1000 ms in total.
        new CountDownTimer(millisInFuture, 100) { // 100 es el intervalo de tiempo en milisegundos

            public void onTick(long millisUntilFinished){
                if (!isPaused && !isCanceled) { // Si no está pausado y no se ha cancelado
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    // Dividing by duration × 10 turns milliseconds left into a percentage of the
                    // pause: with duration 10, 7 500 ms left gives 7 500 / 100 = 75, falling
                    // towards 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Si está pausado o cancelado, detener el temporizador
                }
            }

            public void onFinish() {
                //cargar siguiente ejercicio
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String spokenText = ejercicioName;
                    ttsManager.initQueue(spokenText);
                }
                // Zeroes the bar, because the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here; the countdown stays paused until continue is tapped.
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
        // Leaving the foreground pauses the countdown as well, so it cannot finish and swap
        // fragments while the screen is hidden.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of whatever fills content_main and adds no back-stack
     * entry; it needs the fragment to be attached, since getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        {FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, fragment);
            transaction.commit();
        }
    }
}
