/*
 * Shows the rest countdown before the fifth exercise of the Ent04 routine, taking the next
 * exercise's name, description, GIF and video from static fields of Ent04Activity. onCreateView
 * wires the buttons and starts a countdown of timePause seconds. Each tick updates the seconds
 * text, the progress bar and timeRemaining, and when the countdown ends the fragment is replaced
 * by M5. The click handlers, onPause and the timers share the isPaused and isCanceled flags, and a
 * timer cancels itself on the first tick that sees either flag set. Continue starts a new timer
 * from the saved timeRemaining, and the arrow buttons jump to M4 or M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M5;

public class P5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds. It also serves as the divisor that turns milliseconds into a
     * progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null ;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause and info buttons and by onPause. A running timer sees it on its next tick
     * and cancels itself, so the countdown stays frozen until continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised when an arrow button leaves this screen, so the countdown cancels itself on its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back. The other fields
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Milliseconds left at the last unpaused tick. Continue restarts from this value, so every
     * running tick must store it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause , container, false);
        // Ent04Activity must have filled these static fields before this fragment is created.
        ejercicio0Name = Ent04Activity.ejercicio04;
        ejercicioName = Ent04Activity.ejercicio05;
        ejercicioDesc = Ent04Activity.desc05;
        ejercicioGif = Ent04Activity.gif05;
        ejercicioVideo = Ent04Activity.video05;
        TextView titulo;
        titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejercicio1 = (ImageView) view.findViewById(R.id.ejer5);
        ejercicio1.setImageResource(R.drawable.ic_ejercicios);
        ejercicio1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height to 100 pixels directly on the layout params. The view has not been laid
        // out yet, so the change is picked up by the first layout pass.
        ejercicio1.getLayoutParams().height = 100;

        // Final copies of the fields, captured by the info listener with their values at view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout myButton1 = (LinearLayout) view.findViewById(R.id.info);
        myButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Freezes the GIF and the countdown before the detail screen opens. The user must
                // then press continue to resume.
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

        TextView textPausa;
        textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause does not hold an integer.
        duration = Integer.parseInt(Ent04Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is drawn mirrored while its value falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total pause in milliseconds; for example, 30 seconds gives 30000.
        long totalDuration = duration * 1000;


        final ImageView boton_pause = (ImageView) view.findViewById(R.id.pausa);
        boton_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer stops on its next tick, so timeRemaining
                // keeps the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String  snd = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snd);
                }
            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the replacement, so the old countdown cancels
                // itself instead of finishing and loading M5.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean( "voz",true)) {
                    String  txt = ejercicio0Name;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new M4());
            }
        });

        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean( "voz",true)) {
                    String  txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new M5());
            }
        });

        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean( "voz",true)) {
                    String  snd = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snd);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved tick; for example, pausing at 12400 ms starts a new
                // 12400 ms timer. This timer's onFinish opens M5 without the whistle or the voice.
                long remainingDuration = timeRemaining;
                    new CountDownTimer(remainingDuration, 100) {        //  Update interval: 100 milliseconds

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));      //  Convert milliseconds to seconds
                            int progress = (int) (millisUntilFinished / (duration * 10));    //  Remaining time as a percentage of the pause
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        }) ;


        // Main countdown with 100 ms ticks. Only an unpaused tick writes timeRemaining, so the
        // value survives a pause for continue.
        new CountDownTimer(totalDuration, 100) {        //  Update interval: 100 milliseconds

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled ) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));      //  Convert milliseconds to seconds
                    // For example, with duration 30, 15000 / 300 = 50, so the bar shows half.
                    int progress = (int) (millisUntilFinished / (duration * 10));    //  Remaining time as a percentage of the pause
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Both "pito" and "voz" default to true, so the whistle and the spoken exercise
                // name play unless they are turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }
                // Clears the bar, because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el fragmento inicia
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Any loss of focus, such as opening DetailActCls, makes the next tick cancel the timer.
        isPaused = true;
    }


    /**
     * Replaces the content of R.id.content_main in the host activity. getActivity() means the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
