/*
 * Runs the rest countdown shown before the exercise stored in M6_2Activity.ejercicio08, with its
 * title, gif, seconds text and progress bar. All exercise data and the pause length are copied
 * once from static fields of M6_2Activity when the view is created. Two countdowns share the
 * fields isPaused, isCanceled and timeRemaining. Each tick checks the flags: while they are clear
 * it records the time left, and once either is set the timer cancels itself on its next tick. The
 * pause button, the tutorial panel and onPause stop the count this way, and the continue button
 * starts a new timer from timeRemaining. The end of the count, or the arrow buttons, replace this
 * fragment with M7 or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.exercise.M8;

public class P8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Name of the preceding entry (ejercicio07), spoken only when the back arrow is pressed.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Neither flag stops a timer directly; the timers poll them on every 100 ms tick and cancel
     * themselves when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled  = false;
    /**
     * Last time left seen by a tick that ran with both flags clear; it stays 0 until the first
     * such tick and is where continue restarts from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read once here, so later changes to the static fields do not reach this view.
        ejercicio0Name = M6_2Activity.ejercicio07;
        ejercicioName = M6_2Activity.ejercicio08;
        ejercicioDesc = M6_2Activity.desc08;
        ejercicioGif = M6_2Activity.gif08;
        ejercicioVideo = M6_2Activity.video08;
        // TextView del título
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);
        // ImageView del gif
        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        // Cargo con glide el gif del ejercicio
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // ImageView del número de ejercicio
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // This edits the params object the inflated view already holds, so the 100 pixel height is
        // used at its first layout.
        layoutParams.height = 100;
        // Texto informativo de la pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Shared prefer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        /* Obtengo el tiempo de pausa */
        String timerSetting = M6_2Activity.timePause;
        // The setting is in seconds, as the next steps multiply it by 1000; a value that is not a
        // plain integer makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(timerSetting);
        // Progress bar
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill is drawn from the opposite end of the bar.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);
        // Text to speach
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Iniciar / reanudar temporizador
        long millisInFuture = duration * 1000;
        // Tutorial del ejercicio
        LinearLayout mLayout = view.findViewById(R.id.info);
        // Títutlo y video,gif de ejercicio
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // Botón pausa
        ImageView pause = view.findViewById(R.id.pausa);
        // Only raises the flag: the running timer cancels on its next tick, and timeRemaining
        // keeps the last value for continue.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        // Botón volver al ejercicio anterior
        ImageView backward = view.findViewById(R.id.left);
        // Both flags are set before leaving so the running timer stops at its next tick; the
        // spoken text is the previous entry's name.
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M7());
            }
        });
        // Botón ir al siguiente ejercicio
        ImageView forward = view.findViewById(R.id.right);
        // Announces this fragment's exercise by name, then opens M8 without waiting for the count.
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M8());
            }
        });
        // Botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a fresh timer from timeRemaining; unlike the first timer,
        // its end opens M8 with no whistle or voice.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Iniciar / reanudar temporizador
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by the full duration, not by the resumed length, so the
                            // scale stays the same after a resume: with 30 s the divisor is 300,
                            // so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();

            }
        });
        // Tutorial click listener
        mLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Detener el gif y el temporizador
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
        // First countdown, started as soon as the view is built, with ticks every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 15999 ms shows "15".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reached once a flag is set; the timer stops and timeRemaining keeps the last
                    // value recorded with flags clear.
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" and "voz" keys default to true, so whistle and voice both play when
                // the user never set them.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                progressBar.setProgress(0);
                // Llamar al siguiente ejercicio
                loadFragment(new M8());
            }
        }.start();
        return view;
    }
    // Resume gif on start
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown is left as it was.
        gifImageView.startAnimation();
    }
    // Stop gif on stop
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    // Stop gif and timer on pause
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting the flag makes the running timer cancel itself on its next tick, so returning to
        // the fragment shows a stopped count until continue is pressed.
        isPaused = true;
    }

    // Cargar fragments
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager; the replace
        // is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
