/*
 * Runs the rest countdown that precedes the exercise described by M2_1Activity's static 05 fields,
 * reading the rest length in seconds from M2_1Activity.timePause. onCreateView loads the views and
 * GIF, then starts a timer ticking every 100 ms that refreshes the seconds label, the progress bar
 * and timeRemaining. Every stop path sets isPaused, left and right also set isCanceled, and the
 * timer cancels itself on the next tick that sees either flag. Play clears both and launches a new
 * timer from timeRemaining. The end of a countdown, or left or right, replaces this fragment in
 * R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M5;

public class P5 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Seconds of rest; used for the first timer's length and as the progress divisor base.
     */
    private int duration;

    /**
     * ejercicio0Name, taken from the 04 fields, is only announced by the left button; the rest
     * describe the exercise shown here.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    /**
     * Only the play button resets it; timers read it on each tick and cancel when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right just before navigation, so a running timer stops instead of
     * touching views that are going away.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last tick; play starts its timer from here, and it is still 0
     * if play comes before any tick.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M2_1Activity.ejercicio04;
        ejercicioName = M2_1Activity.ejercicio05;
        ejercicioDesc = M2_1Activity.desc05;
        ejercicioGif = M2_1Activity.gif05;
        ejercicioVideo = M2_1Activity.video05;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icono = rootView.findViewById(R.id.ejer5);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);// Establecer el color del icono
        ViewGroup.LayoutParams layoutParams = icono.getLayoutParams();// Obtener los parámetros de diseño del ImageView
        // Sets a pixel height of 100 on the params object the icon already holds.
        layoutParams.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout vidconf = rootView.findViewById(R.id.info);
        // Freezes the GIF and countdown, then opens DetailActCls with title, description, GIF and
        // video extras; nothing resumes the timer on return.
        vidconf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as seconds: "45" gives a 45000 ms first countdown.
        duration = Integer.parseInt(M2_1Activity.timePause); //propagará una excepción NumberFormatException si la cadena no es válida
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty toward the other side as progress drops.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalTimeInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Only sets the flag and announces the pause; the timer stops itself on its next tick and
        // timeRemaining keeps its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Stops any timer through both flags, announces ejercicio0Name when "voz" is true or
        // unset, and goes to M4 without waiting.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Same as left, but speaks this exercise's name and goes to M5.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView mplay = rootView.findViewById(R.id.continuar);
        mplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Cleared before the new timer starts, otherwise its first tick would cancel it.
                isPaused = false;
                isCanceled = false;

                //timeRemaining contiene el tiempo restante en milisegundos cuando el temporizador se detuvo
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by the full duration, not the remaining time, so the bar
                            // resumes at its old level: duration 45 with 9000 ms left gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Moves to M5 without the whistle, voice cue or progress reset of the
                        // first timer's finish.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // y finalmente el CountDownTimer original
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer is not kept in a field, so once canceled here it is gone; play
                // builds a new one.
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    // Seconds shown are truncated: 44900 ms displays "44".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent remaining: duration 45 and 22500 ms give 22500 / 450 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante a medida que avanza la cuenta regresiva
                }
            }

            @Override
            public void onFinish() {
                // "pito" true or unset plays the whistle; "voz" then gates announcing the next
                // exercise.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears the bar, as the final tick may leave a value just above zero.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the GIF; a countdown halted by onPause stays halted until play.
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
        // A timer still running cancels on its next tick once the screen is paused.
        isPaused = true;

    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity; the transaction is not
     * added to the back stack.
     */
    public void loadFragment(Fragment ejer) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, ejer);
        ft.commit();
    }
}
