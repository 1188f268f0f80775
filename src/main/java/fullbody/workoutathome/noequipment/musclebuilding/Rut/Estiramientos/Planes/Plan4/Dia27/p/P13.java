/*
 * Runs the timed rest shown before the Dia27 exercise stored in ejercicio13, desc13, gif13 and
 * video13, with ejercicio12 named as the exercise before it. Values are read once when the view is
 * created, and the rest length comes from Dia27.timePause. A CountDownTimer ticking every 100 ms
 * shows whole seconds and a percent bar while isPaused and isCanceled are false, and keeps the
 * time left in timeRemaining. Any action that sets a flag makes the running timer cancel on its
 * next tick, and continuar builds a new one from timeRemaining. Finishing or tapping right opens
 * M13, and left opens M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Rest length in seconds. It is both the starting time and the progress divisor, so it must be
     * positive.
     */
    private int duration;

    /**
     * Checked by each tick. A true value here or in isCanceled makes that timer call cancel()
     * instead of drawing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written by each live tick and read by continuar as the new timer's length. Before any tick
     * it is 0.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the earlier exercise's name, spoken when left is tapped.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia27.ejercicio12;
        ejercicioName = Dia27.ejercicio13;
        ejercicioDesc = Dia27.desc13;
        ejercicioGif = Dia27.gif13;
        ejercicioVideo = Dia27.video13;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgEx = v.findViewById(R.id.ejer13);
        imgEx.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's outline and fills it with color_rojo_dark.
        imgEx.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int height = 100;
        // The value is in pixels, not dp.
        imgEx.getLayoutParams().height = height;

        // The listener captures these final copies, so it sends the values as they were at view
        // creation.
        final String titulo2 = ejercicioName;
        final String desc2 = ejercicioDesc;
        final String gif2 = ejercicioGif;
        final String video2 = ejercicioVideo;
        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops too, through isPaused. Coming back restarts only the gif,
                // and the user must press continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo2);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif2);
                i.putExtra("video", video2);
                startActivity(i);
            }
        });
        //para poner el texto preparate
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Speech needs "voz" and the whistle needs "pito", and both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //duracion
        duration = Integer.parseInt(Dia27.timePause);
        progressBar =  v.findViewById(R.id.progressBar);
        // Turning the bar half round makes it shrink from the other end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 45 gives 45000 ms.
        long finishTime = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String speechText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speechText);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the old timer cancel on its next tick, after this
                // fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String speechText = ejercicio0Name;
                    ttsManager.initQueue(speechText);
                }
                // Back to the previous exercise, which skips the rest of this pause.
                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String speechText = ejercicioName;
                    ttsManager.initQueue(speechText);
                }
                // Ends the rest early and opens the exercise.
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String speechText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speechText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false, or the new timer cancels on its first tick.
                isCanceled = false;

                // Local copy that shadows the outer finishTime. For example, 8200 ms left gives an
                // 8200 ms timer.
                long finishTime = timeRemaining;
                new CountDownTimer(finishTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest left: millis / (duration*10) = millis*100 /
                            // (duration*1000). For example, 9000 ms of a 45 s rest gives 9000 /
                            // 450 = 20.
                            int i = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed timer skips the whistle, the speech and the bar reset that the
                        // first timer's onFinish does.
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts at view creation, before onStart.
        new CountDownTimer(finishTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are cut off. For example, 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle and then announces the coming exercise, each behind its
                // preference.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String nombreEj = ejercicioName;
                    ttsManager.initQueue(nombreEj);
                }
                // Resets the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        return v;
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
        // Freezes the countdown along with the gif, and only continuar clears this flag.
        isPaused = true;
    }

    /**
     * Replaces content_main's fragment without a back-stack entry. The commit runs later, so
     * callers continue on this fragment.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
