/*
 * Shows the rest countdown that comes before the second exercise of day 20, then moves the host
 * activity on to that exercise's screen. onCreateView reads the exercise data from static fields
 * of Dia20, fills the layout, wires the buttons and starts a countdown of Dia20.timePause seconds.
 * The running timer and the buttons share isPaused, isCanceled and timeRemaining. Pausing makes
 * the timer cancel itself on its next tick, and continuing starts a new timer from the saved
 * remaining time. When a timer finishes, or the user taps an arrow, loadFragment swaps in M1 or
 * M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M2;

public class P2 extends Fragment {

    /**
     * Rotated by 180 degrees and set each tick to the share of rest time still left, from 100 down
     * to 0.
     */
    private ProgressBar progressBar;
    /**
     * Rest length in seconds. It sets the starting milliseconds and is also the divisor in the
     * progress formula.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel, either arrow and onPause. Any running timer checks it on each
     * tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, which continuar resumes from. It stays
     * 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the previous exercise's name, spoken by the left arrow. The other four
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P2() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        // Exercise 01 is the one before this rest and exercise 02 the one after it.
        ejercicio0Name = Dia20.ejercicio01;
        ejercicioName = Dia20.ejercicio02;
        ejercicioDesc = Dia20.desc02;
        ejercicioGif = Dia20.gif02;
        ejercicioVideo = Dia20.video02;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the second marker of the exercise row red. The height is in pixels because
        // LayoutParams.height is set directly.
        ImageView ejer = v.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        // These final copies are captured by the listener, so the detail screen gets the values
        // read here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is only paused, not canceled, so after coming back the user
                // resumes it with continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Inicializo TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long valor = (duration*1000);

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the user has stored false.
                if (sharedPref.getBoolean("voz", true)){
                    String valorDecode = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(valorDecode);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel on its next tick instead of
                // reaching onFinish and loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of this pause and jumps straight to the upcoming exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String valorDecode = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(valorDecode);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local shadows the outer valor, so the timer resumes from the last tick
                // rather than from the full duration.
                long valor = timeRemaining;
                new CountDownTimer(valor, 100) {
                    @Override
                    public void onTick(long valorDecode) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(valorDecode / 1000));
                            int progress = (int) (valorDecode / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = valorDecode;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish goes straight to M2 with no whistle
                        // and no spoken name.
                        loadFragment(new M2());
                    }
                }.start();

            }
        });

        // Ticks every 100 ms, and the value passed to onTick is used as the milliseconds
        // remaining.
        new CountDownTimer(valor, 100) {
            @Override
            public void onTick(long valorDecode) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(valorDecode / 1000));
                    // With duration 30 and 15000 ms left, 15000 / 300 gives 50, and at the start
                    // 30000 / 300 gives 100.
                    int progress = (int) (valorDecode / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = valorDecode;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // "pito" also defaults to true, so the whistle plays unless the user has turned it
                // off.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick may have left it a little above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A timer stopped by onPause stays stopped until
        // continuar is tapped.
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
        // Stops a timer still running while the screen is hidden, on its next tick.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of whatever fills content_main. getActivity() must be
     * non-null, so the fragment has to be attached, and commit schedules the swap rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
