/*
 * Runs the rest countdown shown before exercise 14 of the M3_5Activity routine, then hands over to
 * fragment M14. onCreateView copies the exercise strings and the pause length from static fields
 * of M3_5Activity, wires the buttons and starts a CountDownTimer that ticks every 100 ms. The
 * timers and click handlers share isPaused, isCanceled and timeRemaining. When a handler sets a
 * flag, the running timer cancels itself on its next tick, and timeRemaining keeps the last tick's
 * value so Continue can start a fresh timer from there. Voice and whistle cues depend on the "voz"
 * and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M14;

public class P14 extends Fragment {
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds, parsed from M3_5Activity.timePause; it is also the divisor for the
     * progress value, so it must be non-zero.
     */
    private int duration;

    /**
     * Set by Pause, Info, the arrows and onPause; a running timer checks it on each tick and
     * cancels itself, and only Continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which also replace this fragment; both timers check it
     * alongside isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; Continue starts its new timer from this value,
     * and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise (13), spoken when Left goes back; the other four
        // describe exercise 14, the one this pause leads into.
        ejercicio0Name = M3_5Activity.ejercicio13;
        ejercicioName = M3_5Activity.ejercicio14;
        ejercicioDesc = M3_5Activity.desc14;
        ejercicioGif = M3_5Activity.gif14;
        ejercicioVideo = M3_5Activity.video14;

        //Nombre Ejercicio
        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);


        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Only the ejer14 view is restyled here, while P15 restyles ejer15; the height of 100 is
        // in pixels, as layout params take.
        ImageView img = view.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_ejercicios); // ruta en drawable
        img.setColorFilter( ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Effectively final locals so the anonymous listener below can capture them for the detail
        // screen's extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view1) {
                // Opening the detail screen pauses the countdown, and onPause sets the same flag,
                // so on return the user must press Continue.
                gifImageView.stopAnimation();//para
                isPaused = true;//para parar el thread
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Texto de pausa
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //Leer sharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Tiempo
        duration = Integer.parseInt(M3_5Activity.timePause);

        //Barra de Progreso
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);//gira la barra

        textView = view.findViewById(R.id.timer);

        //Texto a voz
        ttsManager = new TTSManager();
        // Initialised before any handler or timer can queue speech through initQueue.
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms; the product is computed in int before
        // being widened to long.
        long totalTimeInMillis = duration * 1000;

        //ACCIONES*************************************************************************************
        ImageView btnpausa = view.findViewById(R.id.pausa);
        btnpausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();//para
                // Pause only raises the flag; the timer stops at its next 100 ms tick, with
                // timeRemaining holding the last value.
                isPaused = true;//para parar el thread

                if(sharedPref.getBoolean("voz",true)){
                    String valuetxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(valuetxt);
                }
            }
        });

        ImageView btnleft = view.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;//para parar el thread
                // Both flags are set so the countdown cancels itself at its next tick instead of
                // reaching onFinish after the fragment is replaced.
                isCanceled = true;// para parar el thread

                if(sharedPref.getBoolean("voz",true)){
                    String valuetxt = ejercicio0Name;
                    ttsManager.initQueue(valuetxt);
                }

                // Left returns to exercise 13's screen and speaks that exercise's name.
                loadFragment(new M13());
            }
        });

        ImageView btnright = view.findViewById(R.id.right);
        btnright.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;//para parar el thread
                isCanceled = true;// para parar el thread

                if(sharedPref.getBoolean("voz",true)){
                    String valuetxt = ejercicioName;
                    ttsManager.initQueue(valuetxt);
                }

                // Right skips the rest of the pause and goes straight to exercise 14, speaking its
                // name as the timer's own finish does, but without the whistle.
                loadFragment(new M14());
            }
        });

        ImageView btncontinuar = view.findViewById(R.id.continuar);
        btncontinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)){
                    String valuetxt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(valuetxt);
                }

                // The flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();//inicia
                // Resume the timer
                isPaused = false;
                isCanceled = false;

                // A fresh timer is built from timeRemaining because the old one has cancelled
                // itself; its ticks update the same shared fields.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the progress
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full duration, so the bar carries on from the
                            // percentage where it stopped.
                            int progresschange = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progresschange);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and speaks no
                        // name before moving on.
                        loadFragment(new M14());//Siguiente ejercicio
                    }
                }.start();
            }
        });




        // Started once in each onCreateView; its ticks show whole seconds left and set the bar to
        // a percentage of the pause.
        CountDownTimer countDownTimer = new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause
                if (isPaused || isCanceled) {
                    // Cancel the timer
                    cancel();
                }else {
                    // Update the progress
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining ms divided by one hundredth of the total: with duration 30, 15000
                    // ms left gives 15000 / 300 = 50, so the value falls from 100 toward 0.
                    int progresschange = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progresschange);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Play Sound .........
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                // Nombre en voz
                if(sharedPref.getBoolean("voz",true)){
                    String valuetxt = ejercicioName;
                    ttsManager.initQueue(valuetxt);

                }

                // Empties the bar before the switch to M14, whatever value the last tick left.
                progressBar.setProgress(0);
                loadFragment(new M14());//Siguiente ejercicio
            }
        };
        // Start the timer
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible; the countdown is not resumed
        // here, only by Continue.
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
        // Leaving the screen pauses the countdown through the shared flag, so time does not run
        // out while the user is away.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills content_main; getActivity() must be non-null, so this works
     * only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
