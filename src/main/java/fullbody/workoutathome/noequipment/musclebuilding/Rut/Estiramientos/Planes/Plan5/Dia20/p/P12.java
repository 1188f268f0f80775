/*
 * Shows the rest countdown that comes before exercise twelve of the Dia20 routine, then swaps in
 * the M12 screen when the count reaches zero. onCreateView reads the exercise texts and the pause
 * length from static fields of Dia20, starts a countdown that ticks every 100 ms, and wires up the
 * buttons. The running timer is never kept in a field, so the handlers that stop it only set
 * isPaused or isCanceled, and the next tick checks those flags and cancels itself. Continue starts
 * a new timer from timeRemaining, the value the last tick saved. Speech and the whistle depend on
 * the "voz" and "pito" preferences, which are both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;
    //COUNT
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Dia20.timePause. It sets the first timer's length and
     * is also the divisor that turns the remaining milliseconds into progress.
     */
    private int duration;
    //VARIABLES
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick: once it is true, the running timer cancels itself on its next tick,
     * up to 100 ms later. The pause, info and skip buttons and onPause set it, and only Continue
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * The skip buttons set it together with isPaused. Ticks treat it exactly like isPaused, and
     * Continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds, written by a tick. Continue restarts from this value,
     * so it is still 0 if Continue is pressed before the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicioName;
    /**
     * Name of the previous exercise, spoken when the back button loads M11.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The title shows exercise twelve, while the back button announces exercise eleven, so
        // both names are read from Dia20.
        ejercicio0Name = Dia20.ejercicio11;
        ejercicioName = Dia20.ejercicio12;
        ejercicioDesc = Dia20.desc12;
        ejercicioGif = Dia20.gif12;
        ejercicioVideo = Dia20.video12;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this exercise's ejer12 icon by tinting it dark red and setting its layout height
        // to 100 pixels.
        ImageView imageEjercicio = view.findViewById(R.id.ejer12);
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageEjercicio.getLayoutParams().height = 100;

        // Copied into effectively final locals so that the click listener below can pass them to
        // DetailActCls as extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details stops the countdown. When the user returns it stays stopped
                // until Continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textoEjercicio = view.findViewById(R.id.textPausa);
        textoEjercicio.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //COUNTDOWN TIMER
        String timerString = Dia20.timePause;
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(timerString);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starting length in milliseconds, e.g. a timePause of "20" gives 20000.
        final long millisTemp = duration * 1000;

        //If we stop the countdown time
        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown but keeps this screen. The remaining time stays in
                // timeRemaining for Continue.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        //If we skip to the previous exercise
        ImageView buttonToLast = view.findViewById(R.id.left);
        buttonToLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the abandoned timer cancel itself on its next tick
                // after M11 replaces this fragment.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicio0Name;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new M11());
            }
        });

        //If we skip to the next exercise
        ImageView buttonToNext = view.findViewById(R.id.right);
        buttonToNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Skipping forward announces the coming exercise, the same name the normal finish
                // speaks.
                if(sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new M12());
            }
        });

        //Button Start Pause
        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //TTS
                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // The copy fixes the starting point, because the new timer's ticks keep
                // overwriting timeRemaining.
                long timeRemainingCopy = timeRemaining;
                // Reinicia el temporizador en el mismo punto
                CountDownTimer timer = new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si el temporizador está pausado, detenemos el temporizador
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full pause: with duration 20
                            // and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacena el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one moves to M12 without the
                        // whistle, without speech and without emptying the bar.
                        loadFragment(new M12());
                    }
                };
                timer.start(); // Inicia el temporizador
            }
        });

        // This first run starts as soon as the view is created and uses the full pause length.
        new CountDownTimer(millisTemp, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si el temporizador está pausado, detenemos el temporizador
                    cancel();
                }else{
                    // Shows whole seconds, truncated, so 4900 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacena el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when the "pito" preference is on. The exercise name is
                // then spoken if "voz" is on.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Empties the bar, because the last tick can leave a small value above zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    /*
    Init - Start Animations
     */
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. The countdown waits for Continue.
        gifImageView.startAnimation();
    }

    /*
    Stop Animations
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /*
  OnPause - Pause Countdown
   */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown on its next tick, and nothing here restarts it
        // when the screen comes back.
        isPaused = true;
    }

    /*
    Method to change fragments in App
     */
    public void loadFragment(Fragment fragment){
        // Replaces whatever the host activity holds in content_main and commits the change. The
        // fragment must still be attached to an activity when this is called.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
