/*
 * Runs one timed exercise step of a workout. It reads the eighth exercise's name, description, GIF
 * and video from static fields of M5_4Activity, shows them, and counts down M5_4Activity.timeSerie
 * seconds with a ticking label and a progress bar. Every timer instance and button handler shares
 * the countdown state in isPaused, isCanceled and timeRemaining. Pausing makes the running timer
 * cancel itself on its next tick, and continuar starts a fresh timer from the last saved remaining
 * time. When a timer finishes, onCountdownFinish whistles and speaks if enabled, then replaces
 * this fragment with P9. The left and right buttons jump straight to P8 or P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P9;

public class M8 extends Fragment {

    /**
     * Countdown length in whole seconds, parsed from M5_4Activity.timeSerie. It also sets the
     * divisor used to turn remaining milliseconds into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused or cancelled. Continuar
     * restarts the countdown from this value, so each active tick must store it.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Copied from M5_4Activity in onCreateView. ejercicioNext is the name spoken when moving on to
     * P9.
     */
    String ejercicio,gif,desc,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already be filled by M5_4Activity before this fragment builds
        // its view. The 08 suffix ties this fragment to the eighth exercise, and 09 to the one
        // announced after it.
        ejercicio=M5_4Activity.ejercicio08;
        desc=M5_4Activity.desc08;
        gif=M5_4Activity.gif08;
        video=M5_4Activity.video08;
        ejercicioNext=M5_4Activity.ejercicio09;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these locals, so the detail screen receives the values
        // exactly as they are at this point.
        String titu=ejercicio;
        String des=desc;
        String gifPath = gif;
        String videoPath = video;
        //ejer
        ImageView eje1 = view.findViewById(R.id.ejer8);
        eje1.setImageResource(R.drawable.ic_tool_8);

        int anchura = 100; // Alto deseado en píxeles
        eje1.getLayoutParams().height = anchura;

        LinearLayout linear = view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown. The running timer sees
                // isPaused on its next tick and cancels itself, and only continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });


        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string; for example "30" gives 30 seconds.
        duration= Integer.parseInt(M5_4Activity.timeSerie); //Tiempo ----------

        //click continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags lets the ticks of the timer started below update the label
                // and bar.
                gifImageView.startAnimation();
                isPaused = false;
                // The new timer resumes from timeRemaining, the value saved by the last active
                // tick, ticking every 100 ms.
                isCanceled = false;

                // se crea un nuevo objeto CountDownTimer
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives the remaining time in hundredths of the
                            // total. With duration 30 the divisor is 300, so 15000 ms left gives
                            // 50 and 30000 ms gives 100.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // When either flag is set, this timer stops itself instead of
                            // updating, and timeRemaining keeps its last value for continuar.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cuando el temporizador llega a cero, se ejecuta este código
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so speech stays on unless it has been
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });


        //click pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Only the flag is set here. The timer ends on its next tick, and timeRemaining is
                // left for continuar.
                isPaused = true;
            }
        });

        //click boton cancelar
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes any running timer cancel itself on its next tick, so it
                // does not keep counting after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String text=ejercicio;
                    // Speaks the pausa string followed directly by this exercise's name, with no
                    // separator added.
                    ttsManager.initQueue(textToSpeak+text);
                }


                // Creas una nueva instancia del fragmento
                Fragment newFragment = new P8();
                // se carga el fragmento
                loadFragment(newFragment);

            }
        });


        //click boton saltar
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping stops the timer the same way as cancelling. It then announces the next
                // exercise and loads P9 early.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String text=ejercicioNext;
                    ttsManager.initQueue(textToSpeak+text);
                }

                Fragment newFragment = new P9();
                // se carga el fragmento
                loadFragment(newFragment);

            }
        });

        // referencias vistas
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so its fill is drawn from the opposite end as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // The listeners above are attached before ttsManager is set, but they only use it once
        // clicked, by which time this has run.
        ttsManager.init(getContext());


        // se crea un nuevo objeto CountDownTimer

        long durationMillis = duration * 1000;

        // Starts the first countdown over duration * 1000 ms; for example, 30 s gives 30000 ms
        // with a tick every 100 ms. It shares the flags and timeRemaining with any timer continuar
        // starts later.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Cuando el temporizador llega a cero, se ejecuta este código
                onCountdownFinish();
            }
        }.start();



        return view; // Asegúrate de retornar la vista inflada

    }





    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. After onPause the countdown stays stopped until continuar is
        // pressed.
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
        // Leaving the screen pauses the countdown, so the timer cancels itself and cannot finish
        // and switch fragments while this one is not in front.
        isPaused = true;
    }


    /**
     * Common end of every timer: resets the bar, plays the whistle if "pito" (default true) is on,
     * and speaks pausa plus the next exercise name if "voz" is on. It then moves to P9.
     */
    private void onCountdownFinish() {
        // Acción a realizar cuando la cuenta regresiva finaliza
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String text=ejercicioNext;
            ttsManager.initQueue(textToSpeak+text);
        }

        Fragment newFragment = new P9();
        // se carga el fragmento
        loadFragment(newFragment);
    }


    /**
     * Replaces whatever is in R.id.content_main with the given fragment, with no back-stack entry.
     * getActivity() must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
