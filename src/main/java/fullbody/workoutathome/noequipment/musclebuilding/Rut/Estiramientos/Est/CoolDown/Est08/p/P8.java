/*
 * Shows the rest countdown before the exercise stored in CoolEnt08 as ejercicio08, previewing its
 * name and animation, then hands the screen over to M8. onCreateView reads the exercise data,
 * wires the buttons and starts a timer of CoolEnt08.timePause seconds. The isPaused and isCanceled
 * flags are shared by the listeners, the lifecycle callbacks and the timers: once either is set, a
 * running timer cancels itself on its next tick. timeRemaining keeps the last ticked value, so the
 * continue button can start a fresh timer from that point. The left and right buttons cancel the
 * countdown and jump to M7 or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w.M8;

public class P8 extends Fragment {

    private TextView textView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    /**
     * Created in onCreateView and used by every listener to queue spoken prompts while the "voz"
     * preference is true, which is its default.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; each timer reads it on every tick and cancels
     * itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, so a countdown cannot run on after navigation;
     * the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, used as the start of the timer the continue
     * button creates; stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * The previous exercise (ejercicio07), announced when the left button goes back to M7.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once here from static fields, when the view is built.
        this.ejercicio0Name = CoolEnt08.ejercicio07;
        this.ejercicioName = CoolEnt08.ejercicio08;
        this.ejercicioDesc = CoolEnt08.desc08;
        this.ejercicioGif = CoolEnt08.gif08;
        this.ejercicioVideo = CoolEnt08.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer8 indicator red so the current step stands out.
        ImageView ejercicio = view.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100; // Establecer la altura deseada en píxeles

        // Final snapshots of the fields at view creation, captured by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first; on return it stays stopped until
        // continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        View textPausaView = view.findViewById(R.id.textPausa);
        ((TextView) textPausaView).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause holds seconds as text; parseInt throws NumberFormatException unless it is a
        // plain decimal integer.
        duration = Integer.parseInt(CoolEnt08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties toward the opposite end.
        progressBar.setRotation((180));
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of 30 gives 30000.
        long totalDurationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises the flag; the running timer sees it on its next tick and cancels itself,
        // leaving timeRemaining at the last ticked value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String phrase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        // Cancels the countdown and announces the previous exercise before M7 replaces this
        // fragment.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String phrase = ejercicio0Name;
                    ttsManager.initQueue(phrase);
                }

                M7 fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Skips the rest of the pause and announces this exercise, without the whistle that a
        // natural finish plays.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String phrase = ejercicioName;
                    ttsManager.initQueue(phrase);
                }

                M8 fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView refresh = view.findViewById(R.id.continuar);
        // Resumes by starting a new timer from timeRemaining; clearing both flags lets its ticks
        // update the display again.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true))
                {
                    String phrase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(phrase);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the remaining time to a percentage of the whole pause: with
                            // duration 30 the divisor is 300, so 15000 ms left gives 50 and 30000
                            // gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                        else
                        {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        M8 fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(totalDurationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated, so 2950 ms displays 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
                else
                {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true))
                {
                    String phrase = ejercicioName;
                    ttsManager.initQueue(phrase);
                }

                progressBar.setProgress(0);
                M8 fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return view;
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
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity; the fragment must
     * still be attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
