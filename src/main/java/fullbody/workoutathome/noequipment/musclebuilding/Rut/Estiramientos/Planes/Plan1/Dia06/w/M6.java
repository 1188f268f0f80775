/*
 * Drives the countdown screen for the sixth exercise of Dia06: it loads the title and GIF from
 * Dia06's static fields and times Dia06.timeSerie seconds on a rotated progress bar and a seconds
 * label. The isPaused and isCanceled flags link the buttons, the lifecycle methods and the timers.
 * Each tick checks them and cancels its own timer, and timeRemaining lets resume continue where
 * the last tick left off. Finishing the countdown can whistle and announce the seventh exercise
 * before replacing this fragment with P7. The previous button loads P6, and the next button loads
 * P7.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P7;

public class M6 extends Fragment {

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
     * Every tick checks this flag, and a true value makes the running timer cancel itself at its
     * next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the previous and next buttons set this, always together with isPaused, and only resume
     * resets it.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining time seen by an active tick, in milliseconds. It is 0 until the first
     * tick, and the resume button restarts from it.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static Dia06 fields must already be populated here. The next title is the seventh
        // entry, matching the P7 that follows.
        ejercicio = Dia06.ejercicio06;
        desc =  Dia06.desc06;
        gif = Dia06.gif06;
        video =  Dia06.video06;
        ejercicioNext = Dia06.ejercicio07;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView image = (ImageView) rootView.findViewById(R.id.ejer6);
        image.setImageResource(R.drawable.ic_tool_8);
        // Setting the pixel height on the layout params before attachment lets the first layout
        // use it directly.
        image.getLayoutParams().height = 100;

        LinearLayout containerTotal = (LinearLayout) rootView.findViewById(R.id.info);
        containerTotal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Showing the details pauses the timer. Because onStart never clears isPaused, the
                // countdown stays paused after coming back until resume is pressed.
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
        // The parse throws unless timeRemaining's source, Dia06.timeSerie, is an integer string. A
        // zero value would make the tick's divisor duration * 10 zero.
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
                            // Turns the remainder into a 0–100 share of the full time. For
                            // duration 20 the divisor is 200, so 20000 ms gives 100 and 10000 ms
                            // gives 50.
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

                // When voz has never been stored, the prompt is spoken by default.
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
                // Raising both flags before replacing the fragment makes the current timer cancel
                // itself at its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    // The previous button announces this fragment's own title after the pause
                    // string, not the next exercise's title.
                    String ejer = ejercicio;
                    ttsManager.initQueue(string+ejer);
                }
                loadFragment(new P6());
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
                loadFragment(new P7());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the other side as the remaining time
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Assigned here, before the first timer starts. The click listeners above only use it once
        // the user can tap, after this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A duration of 20 seconds becomes 20000 ms, counted down in 100 ms steps.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress100 = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress100);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling here leaves timeRemaining at the last active tick's value, which
                    // is what resume reads.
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
        // Any loss of foreground, a replacement by loadFragment included, pauses the countdown so
        // the timer ends at its next tick.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Cleared explicitly because the final tick may have left some progress showing.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // The pito preference defaults to true, so the whistle plays unless it was turned off.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.pausa);
            String ejercicioNext2 = ejercicioNext;
            ttsManager.initQueue(string + ejercicioNext2);
        }

        loadFragment(new P7());
    }


    public void loadFragment(Fragment fragment) {
        // Needs the host activity, so it must be called while this fragment is attached. The
        // replacement is committed asynchronously.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
