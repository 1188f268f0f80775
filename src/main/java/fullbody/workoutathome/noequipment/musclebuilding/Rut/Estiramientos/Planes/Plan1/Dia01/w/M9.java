/*
 * Runs one timed stretch in a day's sequence. It shows exercise 09's title and GIF from Dia01's
 * static fields, counts down Dia01.timeSerie seconds on a label and a reversed progress bar, then
 * moves on to P10. The timers, the buttons and the lifecycle callbacks all share isPaused,
 * isCanceled and timeRemaining. Any of them can set a flag, and the running timer cancels itself
 * on its next tick once it sees one. Continue starts a fresh timer from timeRemaining. Spoken cues
 * and the end whistle follow the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p.P9;

public class M9 extends Fragment {
    /**
     * Filled from Dia01 in onCreateView. ejercicio is spoken when going back, and ejercicioNext
     * when moving forward or finishing.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the stretch in whole seconds, parsed from Dia01.timeSerie. It is also the base of
     * the progress divisor in onTick.
     */
    private int duration;
    private SharedPreferences sharedPref;


    /**
     * Created near the end of onCreateView. Handlers and onCountdownFinish run only after the view
     * is returned, so it is set by then.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause. A running timer cancels itself on its next tick
     * when this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the start value for continue. It stays 0
     * until a first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //DEKLARACION E INICIALIZACION DE VARIABLES
        ejercicio = Dia01.ejercicio09;
        desc = Dia01.desc09;
        gif = Dia01.gif09;
        video = Dia01.video09;
        ejercicioNext = Dia01.ejercicio10;

        TextView txtIntro = (TextView) view.findViewById(R.id.titulo);
        txtIntro.setText(ejercicio);

        //GIF
        gifImageView= view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals captured by the info click handler; they hold the values read just above.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        //MARCAR EL EJERCICIO ACTUAL
        ImageView imageView = view.findViewById(R.id.ejer9);
        // Marks this exercise's slot (ejer9) with ic_tool_8 and a height of 100; LayoutParams
        // heights are in pixels, not dp.
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        //INFO
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and pauses the countdown. Afterwards only the
                // continue button restarts the timer.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //GET CONFIG
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //VARIABLES SEGUN CONFIG
        duration = Integer.parseInt(Dia01.timeSerie);

        //BOTON CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Resetear la variable cuando se reanuda
                // Builds a new timer from the saved remainder, ticking every 100 ms; the previous
                // one has cancelled itself on seeing the pause flag.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left. With duration 40 the divisor is 400, so 20000 ms
                            // left gives 50 and 40000 gives 100. The label above truncates, so
                            // 39999 ms shows 39.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está pausado o cancelado, cancelar el temporizador actual
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken cue follows the restart, so speech does not hold up the countdown.
                if (sharedPref.getBoolean("voz", true )) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });


        //BOTON PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true )){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // Only the flag stops the countdown: the timer sees it on its next tick, and
                // timeRemaining keeps the last value for continue.
                isPaused = true;

            }
        });

        //BOTON LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels itself on its next tick rather
                // than keep updating this screen after it is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true )) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Speaks the pause string followed by this exercise's name before P9 is
                    // loaded.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P9());
            }
        });


        //BOTON RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true )) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P10());
            }
        });

        //PROGRESSBAR
        progressBar = view.findViewById(R.id.progressBar);
        // The bar falls from 100 to 0, and the 180-degree turn makes it drain from the opposite
        // side.
        progressBar.setRotation(180);

        //TEXTVIEW
        textView = view.findViewById(R.id.timer);

        //TEXT TO SPEECH
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first countdown starts as soon as the view is built: duration seconds in
        // milliseconds, with a tick every 100 ms.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado o cancelado, cancelar el temporizador actual
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped until continue is pressed, because
        // onPause set isPaused.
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

        // Stops the countdown whenever the fragment leaves the foreground, for example when
        // DetailActCls opens over it.
        isPaused = true;
    }






    /**
     * End of the stretch: empties the bar, whistles if "pito" is on, announces exercise 10 if
     * "voz" is on, then loads P10, the same target as the right button.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el silbido
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true )) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main without adding to the back stack, so Back does
        // not return to this step; commit is applied asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }



}
