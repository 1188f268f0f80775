/*
 * Runs one timed step of a day's exercise routine: it shows the fifth exercise's title and
 * animated GIF from static fields of Dia06, then counts down Dia06.timeSerie seconds on a progress
 * bar and a text label. The buttons, lifecycle callbacks and timer callbacks share the isPaused,
 * isCanceled and timeRemaining fields. A running timer reads the flags on each tick and cancels
 * itself, and resume starts a fresh timer from timeRemaining. When the countdown ends it may
 * whistle and speak the next exercise's title, then replaces itself with P6. The previous and next
 * buttons swap in P5 or P6 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P6;

public class M5 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref; //Modo no-specific activity

    private TTSManager ttsManager = null;
    /**
     * Read by every tick of whichever timer is running. Once this is true, that timer cancels
     * itself at its next tick, so pausing needs no reference to the timer object.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the previous and next buttons. Only the resume button clears
     * it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Resume restarts from this value, and it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise content comes from static fields of Dia06, so those must be set before this
        // view is built. ejercicioNext takes the sixth entry, matching P6 as the fragment loaded
        // next.
        ejercicio = Dia06.ejercicio05;
        desc =  Dia06.desc05;
        gif = Dia06.gif05;
        video =  Dia06.video05;
        ejercicioNext = Dia06.ejercicio06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView image = (ImageView) rootView.findViewById(R.id.ejer5);
        image.setImageResource(R.drawable.ic_tool_8);
        // The height, in pixels, is changed on the layout params before the view is attached, so
        // the first layout pass applies it without a requestLayout call.
        image.getLayoutParams().height = 100;

        LinearLayout containerTotal = (LinearLayout) rootView.findViewById(R.id.info);
        containerTotal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opening the details pauses the countdown. onStart restarts only the GIF and
                // never clears isPaused, so after returning the timer stays stopped until resume
                // is tapped.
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

        //Modo no-specific activity
        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia06.timeSerie must hold a whole number of seconds, because parseInt throws on anything
        // else. The tick divides by duration * 10, so it must also be above zero.
        duration = Integer.parseInt(Dia06.timeSerie);

        ImageView reanudar = (ImageView) rootView.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full duration. With duration
                            // 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress100 = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress100);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts count as on when the voz preference has never been written.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
            }
        });

        ImageView pauser = (ImageView) rootView.findViewById(R.id.pausa);
        pauser.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }

                isPaused = true;
            }
        });

        ImageView prev = (ImageView) rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Both flags are set before the swap so that this fragment's timer cancels itself
                // at its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The previous button speaks the pause string followed by this fragment's own
                    // exercise title, while the next button uses ejercicioNext.
                    String string = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(string+ejer);
                }
                loadFragment(new P5());
            }
        });

        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String ejercicioNext2 = ejercicioNext;
                    ttsManager.initQueue(string+ejercicioNext2);
                }
                loadFragment(new P6());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite end as the time falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Built after the listeners are attached. They only reach it on clicks, which cannot come
        // before this view is returned, and the timer below starts after it exists.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, so a duration of 30 gives 30000. Ticks are requested every 100
        // ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress100 = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress100);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or cancelled tick stops this timer without touching timeRemaining,
                    // which keeps the last active value for resume.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground, including being replaced through loadFragment, counts as a
        // pause, so the running timer stops at its next tick.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is cleared before moving on.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // The whistle also counts as on when the pito preference is absent.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.pausa);
            String ejercicioNext2 = ejercicioNext;
            ttsManager.initQueue(string + ejercicioNext2);
        }

        loadFragment(new P6());
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached. The
        // fragment manager applies the commit asynchronously.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
