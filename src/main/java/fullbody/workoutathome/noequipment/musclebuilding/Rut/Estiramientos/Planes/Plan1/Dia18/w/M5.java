/*
 * Runs one timed exercise screen. onCreateView reads the exercise's name, description, GIF and
 * video, plus the next exercise's name, from static fields of Dia18. It then starts a countdown of
 * Dia18.timeSerie seconds, and each tick writes the seconds left, a progress value and
 * timeRemaining. Pause, info and onPause only raise a flag, and the running timer cancels itself
 * at its next tick; the continue button starts a fresh timer from timeRemaining. Screen changes go
 * through loadFragment, and spoken cues go through TTSManager when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.pause.ExercisePause5Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p.P6;

/**
 * Timed screen for exercise 05 of Dia18. The back arrow goes to ExercisePause5Fragment; the forward
 * arrow and the end
 * of the countdown go to P6.
 */
public class M5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
        private TTSManager ttsManager = null;
    /**
     * Shared by every timer this fragment starts: any tick that sees it true cancels its own
     * timer, so setting it is how pause, info, the arrows and onPause stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran, and the starting point for the timer the
     * continue button creates; it stays 0 until a tick records a value.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in seconds; it must be positive because duration * 10 is the divisor of
     * every progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio,ejercicioNext,desc,gif,video;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once while the view is built, so a later change to these Dia18 fields does not
        // reach a screen already on display.
        ejercicio = Dia18.ejercicio05;
        desc = Dia18.desc05;
        gif = Dia18.gif05;
        video = Dia18.video05;
        ejercicioNext=Dia18.ejercicio06;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

                            gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);


        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener, holding the values as they were at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer5 = (ImageView) view.findViewById(R.id.ejer5);
        // The 100 is in pixels; the view is not attached yet, so the new height takes effect on
        // its first layout.
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ejer5.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details first pauses the screen: isPaused makes the running timer cancel at
        // its next tick, and on return the user resumes with the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                //Enviamos la variable/valor al objeto de la siguiente actividad
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                //Iniciamos la siguiente actividad
                startActivity(i);
            }
        });

        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer
        // string, so the view is not built in that case.
        duration=Integer.parseInt(Dia18.timeSerie);
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once; it resumes from the value the last tick stored.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 30, 15000 ms left gives 15000
                            // / (30 * 10) = 50, and the full 30000 ms gives 100.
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
                // Speech is on when the "voz" key has never been saved, since true is the default.
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes here; the display and timeRemaining keep the last tick's
                // values until continue is pressed.
                gifImageView.stopAnimation();
                    if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                    }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running timer at its next tick, before ExercisePause5Fragment
                // replaces this
                // screen.
                isCanceled=true;
                    if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicio);
                    }
                loadFragment(new ExercisePause5Fragment());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same stop as the left arrow, but the spoken cue names the next exercise instead
                // of the current one.
                isPaused = true;
                isCanceled=true;
                    if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                    }
                loadFragment(new P6());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the filled part sits at the opposite end from an unrotated bar
        // as progress falls toward 0.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created after the listeners above, which works because they only read ttsManager when
        // clicked, after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened, so 30 seconds becomes 30000 ms.
        long ms_duration = duration * 1000;

        // The first run starts while the view is still being built; its ticks fill in the timer
        // text and progress bar, and it ends in onCountdownFinish.
        new CountDownTimer(ms_duration, 100) {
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
        // Animation follows the visible lifecycle: started here and stopped in onStop.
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
        // Leaving the screen, for example for the detail activity, stops the countdown through the
        // shared flag; nothing restarts it on return except the continue button.
        isPaused=true;
    }


    private void onCountdownFinish() {
        // The bar is cleared here rather than left at the last tick's value. The whistle plays
        // when "pito" is on or unset, and the next exercise's name is queued for speech before the
        // screen is replaced.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
            if(sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
            }
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager. The new
        // fragment replaces whatever fragment is in content_main, and the change is not added to
        // the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
