/*
 * Runs the rest period before the fourth exercise of day 17, showing the next exercise's title,
 * GIF and detail link from static fields on Dia17 while it counts down Dia17.timePause seconds.
 * The timer callbacks and click handlers share isPaused, isCanceled and timeRemaining. A pause or
 * navigation sets a flag that makes the running timer cancel itself on its next tick. The continue
 * button starts a fresh timer from timeRemaining. Spoken cues depend on the voz preference and the
 * end whistle on pito, and both default to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise.Exercise03Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise.Exercise04Fragment;

/**
 * Rest screen shown before the fourth exercise of this day. It counts down the pause, then
 * replaces itself with Exercise04Fragment. Left goes back to Exercise03Fragment and right skips
 * ahead to Exercise04Fragment.
 */
public class P4 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow is used;
     * ejercicioName is the upcoming one, used as title and spoken on skip or finish.
     */
    String ejercicio0Name,ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, also used as the base of the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Every tick reads both flags, and if either is true the timer cancels itself; only the
     * continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views; the continue button restarts from
     * this value, which stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is built: index 03 is the exercise before this pause, 04 the one
        // after it.
        ejercicio0Name = Dia17.ejercicio03;
        ejercicioName = Dia17.ejercicio04;
        ejercicioDesc = Dia17.desc04;
        ejercicioGif= Dia17.gif04;
        ejercicioVideo = Dia17.video04;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Colours the fourth step indicator red; LayoutParams heights are in pixels, so this sets
        // it to 100 px.
        ImageView img = v.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        // Final copies captured by the info listener so the extras match the values at view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first keeps the countdown from running while the detail screen covers
                // this one; the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView pausa = v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain integer string such as
        // "30".
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so it drains from the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 30 becomes 30000.
        long millis = duration * 1000;

        ImageView pauseImg = v.findViewById(R.id.pausa);
        pauseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not stopped here; the flag makes it cancel at its next tick,
                // leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels itself on its next tick
                // instead of going on updating views after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                loadFragment(new Exercise03Fragment());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                loadFragment(new Exercise04Fragment());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags, then builds a new timer from the saved remaining time, e.g. a
                // pause at 12400 ms resumes with a 12400 ms countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long initialTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(initialTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Divides by duration*10 to turn milliseconds into a 0–100 percentage:
                            // with duration 30 the divisor is 300, so 30000 gives 100 and 12400
                            // gives 41 after integer division.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle or
                        // announcement and leaves the progress bar as it is before switching.
                        loadFragment(new Exercise04Fragment());
                    }
                };
                countDownTimer.start();

            }
        });

        // The first countdown starts as soon as the view is built and covers the whole pause.
        new CountDownTimer(millis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // At the end it whistles if pito is on, then speaks the next exercise's name if
                // voz is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Sets the bar to empty, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new Exercise04Fragment());
            }

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown halted by onPause stays stopped until continue
        // is pressed.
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
        // Setting isPaused makes the timer cancel itself while the fragment is out of the
        // foreground.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in the host activity's content_main container; it goes through
     * getActivity(), so it needs this fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
