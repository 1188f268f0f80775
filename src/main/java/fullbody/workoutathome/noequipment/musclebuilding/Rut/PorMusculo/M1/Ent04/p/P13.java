/*
 * Runs the rest countdown shown before the exercise stored in M1_4Activity's fields ending in 13,
 * then moves on to a new M13. onCreateView reads those static fields into the layout, wires five
 * click listeners and starts a countdown of M1_4Activity.timePause seconds. The listeners, both
 * kinds of timer and onPause coordinate only through isPaused, isCanceled and timeRemaining:
 * setting a flag makes the running timer cancel itself on its next tick, and the continue button
 * clears both flags and starts a new timer from timeRemaining. Left and right leave early for M12
 * or M13 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.w.M13;

public class P13 extends Fragment {
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds from M1_4Activity.timePause; every tick also divides by it to
     * get the progress percentage.
     */
    private int duration;
    /**
     * Written by the buttons and onPause, read by each timer's onTick, which cancels that timer
     * when this or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last tick that changed the screen; it is the starting
     * length of any timer the continue button creates, and it is 0 before the first tick.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields must be set before this fragment is built; ejercicio0Name gets the
        // previous entry (12) and the rest get this entry (13).
        ejercicio0Name = M1_4Activity.ejercicio12;
        ejercicioName = M1_4Activity.ejercicio13;
        ejercicioDesc = M1_4Activity.desc13;
        ejercicioGif = M1_4Activity.gif13;
        ejercicioVideo = M1_4Activity.video13;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageDip = root.findViewById(R.id.ejer13);
        imageDip.setImageResource(R.drawable.ic_ejercicios);
        imageDip.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageDip.getLayoutParams();
        // Raw pixels, not dp.
        layoutParams.height = 100;

        //para el boton info
        final String titleText = ejercicioName;
        final String descText = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen leaves the countdown stopped; coming back restarts the GIF in
                // onStart but not the timer, which waits for the continue button.
                isPaused = true; //clic en info
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        //hasta aqui

        TextView preparate = root.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String valor = M1_4Activity.timePause;
        // timePause must be a decimal integer string, else parseInt throws NumberFormatException,
        // and nonzero, because it is a divisor in each tick.
        duration = Integer.parseInt(valor);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //Rotar la rueda

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // All spoken cues below are queued here and each is skipped when "voz" is false; a missing
        // preference counts as true.
        ttsManager.init(getContext());

        // start countdown
        long durationInMillis = duration * 1000;

        //para el boton pause
        ImageView pauseButton = root.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes; the timer cancels on its next tick and timeRemaining
                // holds the last value shown for a later resume.
                isPaused = true; //clic en pausar
                if(sharedPref.getBoolean("voz",true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });
        //hasta aqui

        //para el boton Left o atras
        ImageView imageView = root.findViewById(R.id.left);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; //clic en el boton left
                // With both flags set, the running timer cancels on its next tick rather than
                // counting on once the screen has gone back to M12.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Speaks the previous exercise's name, taken from ejercicio12.
                    String string = ejercicio0Name;
                    ttsManager.initQueue(string);
                }
                loadFragment(new M12());
            }
        });
        //hasta aqui

        //para el boton Right o adelante
        ImageView imageView1 = root.findViewById(R.id.right);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; //clic en el boton right
                isCanceled = true;
                // Ends the pause early: the timer is stopped and this exercise's name is spoken
                // now instead of at the timer's end.
                if(sharedPref.getBoolean("voz",true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }
                loadFragment(new M13());
            }
        });
        //hasta aqui

        //para el boton continuar (saltar)
        ImageView saltar = root.findViewById(R.id.continuar);
        saltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
                gifImageView.startAnimation();
                // Both flags must be false or the new timer cancels on its first tick; it runs for
                // timeRemaining, so 8200 ms left shows "8" and counts down from there.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            //aqui se actualiza el progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Percentage of the pause left: with duration 20, 5000 ms left gives
                            // 5000 / (20 * 10) = 25.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // The resumed timer ends with no whistle and no spoken name, just the switch
                    // to M13.
                    @Override
                    public void onFinish() {
                        //AQUI SE PONE PARA QUE PASE AL SIGUIENTE FRAGMENT
                        loadFragment(new M13());
                    }
                }.start();
            }
        });
        //hasta aqui
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // First timer, started with the full durationInMillis and an interval argument of
                // 100 as soon as the view is built; a tick either cancels it or updates the label,
                // the ring and timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds rounded down: 999 ms left shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Whistle when "pito" is true or unset, then the next exercise's name is spoken,
                // and only after that does the screen change.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); //pito
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return root;
    }
    //que se detenga el gif cuando no pueda ver la pantalla
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown stopped by onPause or a button stays stopped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    //que se detenga el gif y la animacion cuando pause la app
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The running timer cancels itself on its next tick once the app is paused; the continue
        // button is the only way to restart it.
        isPaused = true; // pausar la APP
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container's fragment for the given one; getActivity() must be
        // non-null, so call this only while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
