/*
 * Shows the seventh exercise of Dia06 as a timed step, with its title and GIF read from Dia06's
 * static fields and a countdown of Dia06.timeSerie seconds drawn on a progress bar and a label.
 * Button handlers, lifecycle methods and timer ticks coordinate through the isPaused and
 * isCanceled flags and timeRemaining. A tick that sees either flag cancels its timer, and resume
 * starts a new timer from the saved remainder. On completion it can whistle and speak the eighth
 * exercise's title, then replaces itself with P8. The previous button loads P7, and the next
 * button loads P8.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P8;

public class M7 extends Fragment {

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
     * Checked on every tick. Setting it to true stops whatever timer is running at its next tick,
     * without needing a handle to that timer.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by the navigation buttons and lowered only by resume.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the latest active tick, or 0 before any tick. This is the
     * starting point for resume.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia06's static fields must be filled before this runs. ejercicio08 is the title spoken
        // when moving on to P8.
        ejercicio = Dia06.ejercicio07;
        desc =  Dia06.desc07;
        gif = Dia06.gif07;
        video =  Dia06.video07;
        ejercicioNext = Dia06.ejercicio08;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView image = (ImageView) rootView.findViewById(R.id.ejer7);
        image.setImageResource(R.drawable.ic_tool_8);
        // The pixel height goes into the layout params while the view is still detached, so no
        // extra layout request is needed.
        image.getLayoutParams().height = 100;

        LinearLayout containerTotal = (LinearLayout) rootView.findViewById(R.id.info);
        containerTotal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The countdown is paused while the details are shown. onStart restarts only the
                // GIF, so the timer waits for the resume button after returning.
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
        // Dia06.timeSerie has to be a numeric string or parseInt throws, and it must be positive
        // for the tick's division by duration * 10.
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
                            // Remaining time as a percentage. With duration 45 the divisor is 450,
                            // so 45000 ms gives 100 and 9000 ms gives 20.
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

                // The prompt is spoken unless the voz preference has been stored as false.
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
                // Setting both flags first means the current timer cancels itself on its next
                // tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    // The previous button names this fragment's own exercise after the pause
                    // string.
                    String ejer = ejercicio;
                    ttsManager.initQueue(string+ejer);
                }
                loadFragment(new P7());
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
                loadFragment(new P8());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Created before the first timer starts. The listeners reach it only through user clicks,
        // which follow this method's return.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 45 seconds becomes 45000 ms, with a tick every 100 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress100 = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress100);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops the timer but keeps timeRemaining at the last active tick, ready for
                    // resume.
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
        // Going into the background, or being replaced by loadFragment, pauses the countdown so
        // the timer stops at its next tick.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // The bar is reset to empty because the last tick may not have reached zero.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // A missing pito preference counts as on.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.pausa);
            String ejercicioNext2 = ejercicioNext;
            ttsManager.initQueue(string + ejercicioNext2);
        }

        loadFragment(new P8());
    }


    public void loadFragment(Fragment fragment) {
        // Works only while the fragment is attached, since getActivity() must be non-null. The
        // fragment manager applies the commit later.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
