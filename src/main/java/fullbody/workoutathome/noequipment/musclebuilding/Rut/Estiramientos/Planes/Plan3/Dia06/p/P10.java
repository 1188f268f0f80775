/*
 * Shows the rest countdown before the tenth exercise of day 6, then swaps ExerciseFragment10 into
 * the content_main container. onCreateView reads exercise 10's name, description, gif and video,
 * plus exercise 9's name, from Dia06's static fields. It then wires the buttons and starts a
 * countdown of Dia06.timePause seconds. The buttons and onPause stop a running countdown through
 * the shared isPaused and isCanceled flags, which the timer checks on each 100 ms tick before
 * cancelling itself. timeRemaining keeps the milliseconds left from the last active tick, so the
 * continue button can start a fresh timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.exercise.ExerciseFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.exercise.M9;

/**
 * Rest screen shown before exercise 10 of this day. It counts down the pause length, then opens
 * ExerciseFragment10; the arrows jump to M9 (previous) or ExerciseFragment10 (next).
 */
public class P10 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, used both for the total timer length and as the scale of the
     * progress value.
     */
    private int duration;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the left arrow is pressed; the
     * other four describe exercise 10 and are sent to DetailActCls.
     */
    String ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc, ejercicio0Name;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and arrow clicks and by onPause; only the continue button clears it
     * again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Stays 0 until the first active tick; only ticks that pass both flag checks update it.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is built, so later changes to Dia06's fields do not reach this
        // screen.
        ejercicio0Name = Dia06.ejercicio09;
        ejercicioName = Dia06.ejercicio10;
        ejercicioDesc = Dia06.desc10;
        ejercicioGif = Dia06.gif10;
        ejercicioVideo = Dia06.video10;

        TextView ejercicio = (TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer10 = (ImageView) view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Set before the view is first laid out, so the 100-pixel height is used without a
        // separate layout request.
        ejer10.getLayoutParams().height = 100;

        // Final copies let the click listener send the values as they were when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout showInf = (LinearLayout) view.findViewById(R.id.info);
        showInf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops while the detail screen is open, and it stays stopped on
                // return because onStart restarts only the gif, not the timer.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pr = (TextView) view.findViewById(R.id.textPausa);
        pr.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a positive whole number of seconds: parseInt rejects other text, and
        // the progress formula divides by duration*10.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so it drains in the reverse direction as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializar el objeto
        ttsManager = new TTSManager();
        // Created before the listeners and timers are set up, because all of them may queue speech
        // through it.
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        final int limitTimer = duration*1000;

        //pause
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //comenzar pause
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on until the preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String beginTTS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(beginTTS);
                }
            }
        });

        //left
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //comenzar a hacer left
                isPaused = true;
                // isCanceled, together with isPaused, makes the running timer cancel itself on its
                // next tick, before onFinish can load ExerciseFragment10 on top of M9.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String leftTTS = ejercicio0Name;
                    ttsManager.initQueue(leftTTS);
                }

                Fragment fragment = new M9();
                // The left arrow steps back to M9, the screen before this rest.
                loadFragment(fragment);
            }
        });

        //right
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //comenzar a hacer right
                isPaused = true;
                // Stops the countdown first, so its onFinish does not load ExerciseFragment10 again
                // after this
                // navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String rightTTS = ejercicioName;
                    ttsManager.initQueue(rightTTS);
                }

                Fragment fragment = new ExerciseFragment10();
                loadFragment(fragment);
            }
        });

        //continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //comenzar a hacer from pause to workout
                if (sharedPref.getBoolean("voz", true)) {
                    String nextTTS = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(nextTTS);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Starts a new timer from timeRemaining with 100 ms ticks. Its onFinish only loads
                // the exercise, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 15999 ms left shows "15".
                            textView.setText("" + millisUntilFinished / 1000);
                            // The progress value is the share of the full pause still left, in
                            // hundredths. With duration 30 and 15000 ms left, 15000 / 300 = 50; at
                            // the start, 30000 / 300 = 100.
                            int progress =  (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            // Saved only on active ticks, so a pause keeps the last shown time for
                            // the continue button.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The stop takes effect on the tick after a flag is set, not at the
                            // moment of the click.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new ExerciseFragment10();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Llamar al fragment Exercise x
        new CountDownTimer(limitTimer, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress =  (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" also defaults to true, so the whistle plays unless it was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String beginTTS = ejercicioName;
                    ttsManager.initQueue(beginTTS);
                }
                // Sets the bar to empty because the last tick can leave a small value such as 1.
                progressBar.setProgress(0);
                Fragment fragment = new ExerciseFragment10();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on first display and on return from DetailActCls; the countdown still depends on
        // the continue button.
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
        // Leaving the screen also pauses the countdown, which only the continue button restarts.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is null otherwise. Replacing
        // without addToBackStack keeps this rest screen out of the back history.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
