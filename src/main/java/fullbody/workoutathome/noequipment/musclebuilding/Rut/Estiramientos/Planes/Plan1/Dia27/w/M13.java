/*
 * Runs one timed step of a stretching day. It reads the exercise's name, description, gif and
 * video from static fields of Dia27, plays the gif, and counts down a fixed number of seconds on a
 * label and an inverted progress bar. The countdown and the pause, continue, info, previous and
 * next buttons share isPaused, isCanceled and timeRemaining, so a running timer stops itself on
 * its next tick once either flag is set. When time runs out, or next is pressed, the screen
 * announces the following exercise and is replaced by a new P14. Previous replaces it with a new
 * P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P14;

public class M13 extends Fragment {

    /**
     * ejercicioNext holds the following exercise's name. It is only used in spoken announcements.
     */
    String video, desc, gif, ejercicio, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the step in seconds. It is multiplied by 1000 for the timer and by 10 as the
     * progress divisor, so it has to be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * isPaused keeps the step so it can be resumed, while isCanceled marks that the screen is
     * being left; either flag makes the next tick cancel its timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. Continue restarts from this value, so it
     * stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The data is copied out of Dia27 once, when the view is created, so later reassignments
        // of those fields are not seen by this screen.
        ejercicio = Dia27.ejercicio13;
        desc = Dia27.desc13;
        gif = Dia27.gif13;
        video = Dia27.video13;
        ejercicioNext= Dia27.ejercicio14;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals so the anonymous info listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView eqip1 = view.findViewById(R.id.ejer13);
        eqip1.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, not dp.
        eqip1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details pauses the countdown, and coming back does not resume it;
                // onStart only restarts the gif, so continue must be pressed.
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

        // "voz" gates voice prompts and "pito" gates the whistle. Both are read at each use and
        // default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, and
        // the view is then never returned.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and starts a fresh timer from timeRemaining. The earlier timer
                // already cancelled itself on the tick after the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining;

                new CountDownTimer(remaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing is checked on each tick instead of stopping the timer directly,
                        // so it takes effect within one 100 ms interval.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with duration 30, 30000 ms gives 30000 / 300 =
                            // 100 and 15000 ms gives 50. The label truncates, so 2999 ms shows 2.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String getText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(getText);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag; timeRemaining keeps the value of the last tick before
                // the press.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String getText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(getText);
                }
                isPaused = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set too, so the timer on this screen stops before the fragment is
                // replaced. The announcement names this step's own exercise.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String getText = getResources().getString(R.string.pausa);
                    String _st = ejercicio;
                    ttsManager.initQueue(getText + _st);
                }
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead announces the next exercise like a natural finish, but without
                // the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String getText = getResources().getString(R.string.pausa);
                    String _st = ejercicioNext;
                    ttsManager.initQueue(getText + _st);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });


        // These views and ttsManager are assigned after the listeners are registered. This works
        // because listeners and ticks read the fields only when they run.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);// para invertir progressBar
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built; 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible, but not the countdown.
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
        // Going to the background pauses the countdown through the shared flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, which the last tick may have left just above zero, before the whistle
        // and the announcement.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String getText = getResources().getString(R.string.pausa);
            String _st = ejercicioNext;
            ttsManager.initQueue(getText + _st);
        }
        Fragment fragment = new P14();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main container without a back-stack entry. getActivity() is used
        // directly, so the fragment has to be attached when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
