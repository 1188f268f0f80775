/*
 * Runs the rest countdown that comes before Dia24's fifth exercise slot (ejercicio04), showing
 * that exercise's title and GIF, a seconds label and a draining progress bar, then moves on to
 * ExerciseFragment4 when time runs out. onCreateView builds everything and starts the first
 * CountDownTimer right away. The isPaused, isCanceled and timeRemaining fields are shared by the
 * timers, the buttons and the lifecycle callbacks. Pausing sets a flag that the timer checks on
 * its next tick. Play starts a fresh timer from timeRemaining, and the left and right arrows jump
 * to neighbouring fragments. onCreateView must run before onStart, because gifImageView is only
 * assigned there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.exercise.ExerciseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.exercise.ExerciseFragment4;

public class P4 extends Fragment {

    /**
     * ejercicio0Name holds the previous slot's name (ejercicio03) and is only spoken by the left
     * arrow. The other four fields come from the 04 slot of Dia24.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds. It is also the divisor scale for progress, so it must stay the same
     * value that built the first timer.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Any timer whose onTick sees either flag set cancels itself, so these flags are the only way
     * the running countdown is stopped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled. Play resumes from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 03 slot is the exercise before this pause and the 04 slot is the one being prepared
        // for.
        ejercicio0Name = Dia24.ejercicio03;
        ejercicioName = Dia24.ejercicio04;
        ejercicioDesc = Dia24.desc04;
        ejercicioGif = Dia24.gif04;
        ejercicioVideo = Dia24.video04;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImage = v.findViewById(R.id.ejer4);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with color_rojo_dark, which highlights
        // the ejer4 indicator.
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsa = ejercicioImage.getLayoutParams();
        // Sets a height of 100 pixels in place on the existing params. The view is not laid out
        // yet, so the first layout uses this height.
        paramsa.height = 100;

        // Copies the fields into effectively final locals so that the anonymous click listener can
        // capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v1 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen pauses the countdown. The user has to press play to
                // resume it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v1);
                startActivity(i);
            }
        });

        TextView pause = v.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer, so the fragment fails before any timer is created.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink from the opposite side as progress drops
        // toward 0.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the timer, for example 30 becomes 30000.
        long durationCount = duration * 1000;
        // CONFIGURO EL CONTADOR QUE HAGA LA CUENTA ATRAS DE LA PAUSA Y MUESTRE EL TIEMPO RESTANTE
        // CUANDO LA CUENTA LLEGUE A 0 QUE LLAME AL SIGUIENTE FRAGMENTO

        ImageView pausa = v.findViewById(R.id.pausa);
        // Only sets the flag. The live timer cancels itself on its next tick and leaves
        // timeRemaining at the last value it recorded.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sndPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sndPause);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running countdown cancel itself on its next tick
                // instead of carrying on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the earlier exercise and loads ExerciseFragment3.
                    String sndNext = ejercicio0Name;
                    ttsManager.initQueue(sndNext);
                }

                loadFragment(new ExerciseFragment3());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces this exercise and loads its work screen,
                    // ExerciseFragment4.
                    String sndNext = ejercicioName;
                    ttsManager.initQueue(sndNext);
                }

                loadFragment(new ExerciseFragment4());
            }
        });

        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sndGo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sndGo);
                }

                gifImageView.startAnimation();
                // Clears both flags before the new timer starts, so its first tick is not
                // cancelled straight away.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded remaining time rather than from the full
                // duration.
                long durationCount = timeRemaining;
                new CountDownTimer(durationCount, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the remaining share of the pause as 0–100. For example, with
                            // duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int segundosEnTotal = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(segundosEnTotal);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Finishing this resumed countdown loads the next screen without the
                        // whistle or the spoken exercise name that the first timer gives.
                        loadFragment(new ExerciseFragment4());
                        // CARGA EL SIGUIENTE FRAGMENT AL TERMINAR EL COUNTDOWN
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is built, with a 100 ms interval
        // argument.
        new CountDownTimer(durationCount, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int segundosEnTotal = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(segundosEnTotal);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The "pito" and "voz" preferences both default to true when they are unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String sndNext = ejercicioName;
                    ttsManager.initQueue(sndNext);
                }

                // Forces the bar to empty, because the last tick may have left a small non-zero
                // value.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment4());
                // CARGA EL SIGUIENTE FRAGMENT AL TERMINAR EL COUNTDOWN
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF when the fragment becomes visible again, for example after returning
        // from DetailActCls.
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
        // Leaving the screen pauses the countdown through the same flag that the pause button
        // uses, so the timer stops on its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. commit() schedules the change
     * rather than applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
