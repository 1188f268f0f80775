/*
 * Shows the rest countdown that comes before exercise thirteen of the Dia20 routine and loads M13
 * when it runs out. onCreateView takes the titles, description, gif, video and pause length from
 * static fields of Dia20 and starts a timer that ticks every 100 ms. It then wires the info,
 * pause, back, next and Continue buttons. No handler holds the timer itself: they set isPaused or
 * isCanceled, and the timer cancels itself on its next tick. Continue creates a new timer that
 * starts from timeRemaining. The "voz" and "pito" preferences, both true by default, control
 * speech and the whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M13;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    //COUNT
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Dia20.timePause. It fixes the first timer's length and is the
     * divisor for the progress percentage.
     */
    private int duration;
    //VARIABLES
    private TTSManager ttsManager = null;
    /**
     * Every tick reads this flag, and a true value makes the timer cancel itself at most 100 ms
     * later. Only Continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * The back and next buttons set it along with isPaused. Ticks react to it the same way, and
     * Continue resets both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick. Continue resumes from this value, which is still 0 if
     * no tick has run yet.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicioName;
    /**
     * Previous exercise's name, spoken when the back button loads M12.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The screen is titled with exercise thirteen, while the back button names exercise
        // twelve.
        ejercicio0Name = Dia20.ejercicio12;
        ejercicioName = Dia20.ejercicio13;
        ejercicioDesc = Dia20.desc13;
        ejercicioGif = Dia20.gif13;
        ejercicioVideo = Dia20.video13;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this exercise's ejer13 icon with a dark red tint and a layout height of 100
        // pixels.
        ImageView imageEjercicio = view.findViewById(R.id.ejer13);
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageEjercicio.getLayoutParams().height = 100;

        // Effectively final copies that the listener below can capture and send as DetailActCls
        // extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown, and it stays stopped after
                // returning until Continue is pressed.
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
        // The 180-degree turn makes the bar drain toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starting length in milliseconds, e.g. a timePause of "15" gives 15000.
        final long millisTemp = duration * 1000;

        //If we stop the countdown time
        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only stops the countdown. The view stays, and timeRemaining keeps the point to
                // resume from.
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
                // Both flags make the timer that is still running cancel itself on its next tick,
                // once M12 has taken over the container.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicio0Name;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new M12());
            }
        });

        //If we skip to the next exercise
        ImageView buttonToNext = view.findViewById(R.id.right);
        buttonToNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Moving forward speaks the upcoming exercise, the same name the normal finish
                // speaks.
                if(sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new M13());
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
                // The flags are cleared first, otherwise the new timer's first tick would see them
                // and cancel it.
                isPaused = false;
                isCanceled = false;
                // Fixes the starting point, since the new ticks keep overwriting timeRemaining.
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
                            // Remaining time as a percentage of the full pause: with duration 15
                            // and 6000 ms left, 6000 / 150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacena el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed finish loads M13 directly, without the whistle, without
                        // speech and without clearing the bar.
                        loadFragment(new M13());
                    }
                };
                timer.start(); // Inicia el temporizador
            }
        });

        // The first countdown begins when the view is created and uses the full pause length.
        new CountDownTimer(millisTemp, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si el temporizador está pausado, detenemos el temporizador
                    cancel();
                }else{
                    // Shows whole seconds, truncated, so 2999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacena el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when the "pito" preference is on, then the exercise name is
                // spoken when "voz" is on.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Clears the bar, because the final tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M13());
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
        // Resumes only the gif. The countdown does not restart until Continue is pressed.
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
        // Stops the countdown on its next tick whenever the fragment loses the foreground. Nothing
        // here starts it again.
        isPaused = true;
    }

    /*
    Method to change fragments in App
     */
    public void loadFragment(Fragment fragment){
        // Replaces the content_main container of the host activity and commits the change. This
        // needs the fragment to still be attached to an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
