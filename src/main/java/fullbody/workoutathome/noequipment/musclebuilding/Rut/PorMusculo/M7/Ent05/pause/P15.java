/*
 * Shows a rest countdown before the exercise held in M7_5Activity's fields ending in 15, showing
 * its name, GIF and a detail link, and swaps itself for M15 when the time is up. The rest length
 * comes from M7_5Activity.timePause, and a countdown ticking every 100 ms updates the seconds text
 * and a progress bar. The isPaused, isCanceled and timeRemaining fields let the buttons steer that
 * timer. Pause or info stop it on its next tick, and continue starts a new timer from the saved
 * time. Left and right cancel it and jump to M14 or M15 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M15;

/**
 * All handlers and timers are created in onCreateView and talk to each other only through the
 * fields below; a new instance begins unpaused.
 */
public class P15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest; both the total time and the progress divisor derive from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked at the start of every tick, so a pause stops the countdown on the following tick,
     * not immediately.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right and cleared by continue, so a timer still running after the
     * replacement cancels itself.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick; it stays 0 until the first tick arrives, and
     * continue resumes from it.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is used only as the phrase spoken before the left button loads M14; the other
     * four belong to the exercise shown here.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from M7_5Activity's static fields; the view does not follow later changes to
        // them.
        ejercicio0Name = M7_5Activity.ejercicio14;
        ejercicioName = M7_5Activity.ejercicio15;
        ejercicioDesc = M7_5Activity.desc15;
        ejercicioGif = M7_5Activity.gif15;
        ejercicioVideo = M7_5Activity.video15;

        // Establecer el texto del TextView desde Java
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Cambiar la imagen en tiempo de ejecución
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);

// Cambiar el color de la imagen en tiempo de ejecución
        int colorToApply = ContextCompat.getColor(getContext(), R.color.color_rojo_dark); // Obtén el color a aplicar
        imageView.setColorFilter(colorToApply, PorterDuff.Mode.SRC_IN); // Aplica el color a la imagen

        // Cambiar la altura en tiempo de ejecución
        int newHeightInPixels = 100;
        // The value is in pixels, not density-independent units, so the icon's physical height
        // varies between screens.
        imageView.getLayoutParams().height = newHeightInPixels; // Cambia la altura al nuevo valor

        // Held in locals so the anonymous click listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // The detail screen pauses the rest exactly like the pause button; coming back
                // needs continue to resume counting.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un Intent para iniciar la actividad de destino
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar el string como un extra al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la actividad de destino
                startActivity(intent);
            }
        });

        TextView textview = view.findViewById(R.id.textPausa);
        textview.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(M7_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned upside down so the bar empties from the other end as time runs out.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A pause of 45, for instance, yields 45000 ms.
        long totalMillis = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer cancels itself here because pause and navigation hold no reference to
                // it and can only raise flags.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds, so 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Fraction of the rest still left, in percent: with duration 45 and 9000 ms
                    // remaining, 9000 / 450 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Both cues stay on unless the preference has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    String speakThis = ejercicioName;
                    ttsManager.initQueue(speakThis);
                }

                progressBar.setProgress(0);

                // Cargar el nuevo fragmento cuando el temporizador llegue a cero
                Fragment fragment = new M15();
                // Finishing the rest and pressing right both open M15.
                loadFragment(fragment);
            }
        };

        ImageView imagePause = view.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Setting the flag is enough; the next tick cancels the timer and the last shown
                // second stays on screen.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String speakThis = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakThis);
                }

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are raised so the original timer and any resumed one stop on their
                // next tick.
                isCanceled = true;


                if(sharedPref.getBoolean("voz", true)){
                    String speakThis = ejercicio0Name;
                    ttsManager.initQueue(speakThis);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String speakThis = ejercicioName;
                    ttsManager.initQueue(speakThis);
                }

                Fragment fragment = new M15();
                loadFragment(fragment);

            }
        });

        ImageView imageContinue = view.findViewById(R.id.continuar);
        imageContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)){
                    String speakThis = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakThis);
                }

                gifImageView.startAnimation();
                // The flags are reset before the new timer is created, so it is not cancelled on
                // its first tick.
                isPaused = false;
                isCanceled = false;

                // A new timer continues from timeRemaining: with duration 45 and 9000 ms saved, it
                // starts at 9 seconds and progress 20.
                CountDownTimer continueTimer = new CountDownTimer(timeRemaining, 100) {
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

                        // Cargar el nuevo fragmento cuando el temporizador llegue a cero
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                };
                continueTimer.start();
            }
        });

        // Iniciar el temporizador al cargar la vista
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation runs between onStart and onStop only.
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
        // Backgrounding the app also pauses the rest; onStart resumes only the animation, so the
        // user must press continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null while the fragment is detached, so a swap needs the fragment still
        // attached to its activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
