/*
 * Runs a timed pause before the step described by WaEnt05's index-10 fields (name, description,
 * GIF, video), counting down WaEnt05.timePause seconds and then replacing itself with M10. The
 * countdown started in onCreateView updates a seconds label and a rotated progress bar every 100
 * ms and records the time left in timeRemaining. The pause, info, previous and next buttons and
 * onPause never stop the timer directly; they set isPaused or isCanceled, and the next tick sees
 * the flag and cancels it. The continue button starts a fresh timer from timeRemaining. Spoken
 * prompts through TTSManager and the whistle depend on the "voz" and "pito" preferences, both on
 * by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.exercise.M9;

public class P10 extends Fragment {


    private TTSManager ttsManager = null;
    /**
     * Shared by all listeners and both timers; a running timer checks it on each tick, so a pause
     * takes effect within one 100 ms tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value,
     * which stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    /**
     * Pause length in whole seconds, also used to scale the progress percentage in onTick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous step's name (index 09), spoken when going back; the other
        // four describe the step this pause leads into (index 10).
        ejercicio0Name = WaEnt05.ejercicio09;
        ejercicioName = WaEnt05.ejercicio10;
        ejercicioDesc = WaEnt05.desc10;
        ejercicioGif = WaEnt05.gif10;
        ejercicioVideo = WaEnt05.video10;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer10 icon of the shared pause layout by tinting it and setting its height to
        // 100 pixels.
        ImageView exName = view.findViewById(R.id.ejer10);
        exName.setImageResource(R.drawable.ic_ejercicios);
        exName.setColorFilter(ContextCompat.getColor(
                getContext(),R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        exName.getLayoutParams().height = 100;


        // Final copies captured by the info listener, so the detail intent carries the values read
        // when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout btnDetail = view.findViewById(R.id.info);
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the countdown before the detail screen opens; it does not restart on
                // return, the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent details = new Intent(getContext(), DetailActCls.class);
                details.putExtra("titulo", titu);
                details.putExtra("desc", des);
                details.putExtra("gif", g);
                details.putExtra("video", v);
                startActivity(details);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt( WaEnt05.timePause );

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite side from its default.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, e.g. timePause "10" gives 10000.
        long totalTime = duration*1000;



        //Logica Botones

        ImageView iPausa = view.findViewById(R.id.pausa);
        iPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only flags the pause; the timer keeps its last timeRemaining and cancels itself
                // on its next tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well so the running timer stops on its next tick instead of
                // counting on after this fragment is replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Announces the previous step's name, then swaps this screen for M9.
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }

                Fragment fragment = new M9 ();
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
                    // Announces the upcoming step and skips the rest of the pause by loading M10
                    // at once.
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                Fragment fragment = new M10 ();
                loadFragment(fragment);
            }
        });


        ImageView iRun = view.findViewById(R.id.continuar);
        iRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded timeRemaining; unlike the first timer, its
                // onFinish loads M10 without the whistle or the spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left, since millis / (duration*10) equals
                            // millis*100 / (duration*1000); with duration 10 and 5000 ms left,
                            // 5000 / 100 = 50.
                            int stats = (int) (millisUntilFinished / ( duration*10));
                            progressBar.setProgress(stats);
                            // Updated only while running, so after a pause it holds the value from
                            // the last unpaused tick.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // Starts as soon as the view is created and ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int stats = (int) (millisUntilFinished / ( duration*10));
                    progressBar.setProgress(stats);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // Whistle and spoken name default to on when the "pito" and "voz" keys were never
                // stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                progressBar.setProgress(0); // reiniciar la barra de progreso al finalizar la cuenta regresiva
                Fragment fragment = new M10 ();
                loadFragment(fragment);

            }
        };

        //Empezar Cuenta Atrás
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped after onPause until continue is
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
        // Only isPaused is set, not isCanceled, so the user can resume with continue after
        // returning.
        gifImageView.stopAnimation();
        isPaused = true; // setear el estado a pausado cuando la actividad se pausa
    }

    /**
     * Replaces whatever fragment sits in content_main; the transaction is not added to the back
     * stack, so Back does not return to this pause.
     */
    public void loadFragment(Fragment fragment) {
// carga el fragmento
        FragmentTransaction  transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main , fragment);
        transaction.commit();
    }




}
