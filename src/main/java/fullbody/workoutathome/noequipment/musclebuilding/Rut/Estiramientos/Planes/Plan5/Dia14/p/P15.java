/*
 * Shows a countdown before the exercise that Dia14 holds as ejercicio15. It shows that exercise's
 * title and GIF, counts down Dia14.timePause seconds on a progress bar and a text view, and then
 * swaps in M15 inside the activity's content_main container. The listeners set up in onCreateView
 * and the lifecycle callbacks control the timers only through the shared isPaused, isCanceled and
 * timeRemaining fields. A pause is noticed by the running timer on its next tick, which cancels
 * it, and continuing starts a new timer from the last saved remaining time. Speech and the
 * finishing whistle follow the "voz" and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds from Dia14.timePause; it is also the divisor scale for the progress
     * value.
     */
    private int duration;
    /**
     * ejercicio0Name holds ejercicio14, the exercise announced when going back; the others
     * describe the exercise that follows this countdown.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    //OPCIONES
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;


    /**
     * Every tick reads this flag and cancels its own timer when it is true; the pause, info and
     * navigation buttons and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Only the navigation buttons set this, so a timer still running after the user leaves stops
     * at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by live ticks, and used by continuar as the length of the resumed timer; it is
     * 0 before any tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia14 statics are read once here; reassigning them afterwards does not change this
        // fragment.
        ejercicio0Name = Dia14.ejercicio14;
        ejercicioName = Dia14.ejercicio15;
        ejercicioDesc = Dia14.desc15;
        ejercicioGif = Dia14.gif15;
        ejercicioVideo = Dia14.video15;
        // These locals are captured by the info listener and become the DetailActCls extras.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into gifImageView, with the request bound to this fragment.
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        //INSTRUCCIONES
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the instructions stops the GIF and the countdown; resuming requires
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // ICONO
        ImageView iconView = view.findViewById(R.id.ejer15);
        iconView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours every visible pixel of the icon dark red while keeping its shape; the
        // height is set in pixels.
        iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconView.getLayoutParams().height = 100;


        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause makes parseInt throw NumberFormatException; "45" gives 45
        // seconds.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The rotated bar runs the other way, so it empties as progress goes down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For 45 seconds this gives 45000 ms for the first timer.
        long durationInMillis = duration * 1000;


        //PAUSA
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // No timer is cancelled here; the running one cancels itself at its next tick, and
                // timeRemaining keeps that last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        //ANTERIOR
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that the active timer ends before the fragment is
                // replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the earlier exercise (ejercicio14) before M14 is loaded.
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                loadFragment(new M14());
            }
        });

        //NEXT
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The upcoming exercise name is spoken, as on a normal finish, before M15 is
                    // loaded.
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                loadFragment(new M15());
            }
        });

        //CONTINUAR
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                // The flags must be cleared first, or the new timer's first tick would cancel it.
                isPaused = false;
                isCanceled = false;

                // A timer paused with 8200 ms left resumes as an 8200 ms timer.
                long remainingDuration = timeRemaining;
                new CountDownTimer(remainingDuration, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining hundredths of the pause: with a duration of 45, 9000 ms
                            // left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed timer's finish goes straight to M15, without the whistle or
                        // announcement of the first timer's finish.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        // Crear un temporizador de cuenta regresiva con la duración completa de la pausa
        new CountDownTimer(durationInMillis, 100) {

            // Ticks update the display only while both flags are false; otherwise the timer
            // cancels itself.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    // Kept so that continuar has a starting point.
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless it has been turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    Context context = getContext();
                    SoundPool.playWhistle(context);
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Clears any small leftover value from the last tick before leaving.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts when the fragment starts, but the countdown waits for continuar because
        // onPause has already set isPaused.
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

        // Going to another screen, such as DetailActCls, halts the countdown at its next tick.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main; getActivity() must be non-null, so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
