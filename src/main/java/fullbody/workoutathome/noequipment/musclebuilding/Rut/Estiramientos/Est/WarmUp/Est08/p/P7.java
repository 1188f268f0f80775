/*
 * Shows the timed pause screen for exercise 07 of WaEnt08, with the same layout and timer logic as
 * the exercise 06 pause, and ends by replacing the fragment in content_main with M7. onCreateView
 * reads the exercise data from WaEnt08's static fields, wires the click targets and starts a
 * countdown of WaEnt08.timePause seconds with 100 ms ticks. Ticks update the seconds text,
 * progressBar and timeRemaining until isPaused or isCanceled makes the timer cancel itself.
 * continuar resumes from timeRemaining with a new timer; left goes to M6, right to M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w.M7;

public class P7 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is exercise 06's name, spoken when stepping back; the rest describe exercise
     * 07.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    /**
     * Checked by each tick; raising it stops the current timer at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the left or right buttons.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick so a resumed timer starts where the last one stopped.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in seconds from WaEnt08.timePause; parseInt throws if that text is not an
     * integer.
     */
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt08.ejercicio06;
        ejercicioName = WaEnt08.ejercicio07;
        ejercicioDesc = WaEnt08.desc07;
        ejercicioGif = WaEnt08.gif07;
        ejercicioVideo = WaEnt08.video07;


        TextView text = rootView.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The GIF source is handed to Glide unchanged.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks exercise 7 in the row with a tinted icon and a fixed height of 100 pixels.
        ImageView ejercicio = rootView.findViewById(R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height =100;

        // Captured values passed to DetailActCls as the titulo, desc, gif and video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses before leaving for the detail screen; the user resumes with continuar on
                // return.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView texti = rootView.findViewById(R.id.textPausa);
        texti.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Iniciar el temporizador regresivo
        duration = Integer.parseInt(WaEnt08.timePause) ;
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flips the bar half a turn so it is drawn reversed as it empties.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For example, 20 seconds gives 20000 ms for the first timer.
        long millisInFuture = duration * 1000;

        ImageView boton1 = rootView.findViewById(R.id.pausa);
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech plays unless the "voz" preference has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String cola = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cola);
                }
            }
        });

        ImageView boton2 = rootView.findViewById(R.id.left);
        boton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first lets the running timer stop on its next tick after the
                // fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Stepping back speaks exercise 06's name and shows M6.
                    String cola = ejercicio0Name;
                    ttsManager.initQueue(cola);
                }

                loadFragment(new M6());
            }
        });

        ImageView boton3 = rootView.findViewById(R.id.right);
        boton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Stepping forward speaks this exercise's name and shows M7.
                    String cola = ejercicioName;
                    ttsManager.initQueue(cola);
                }

                loadFragment(new M7());
            }
        });

        ImageView boton4 = rootView.findViewById(R.id.continuar);
        boton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String cola = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cola);
                }
                // Both flags are cleared before starting, since a tick that saw either would
                // cancel the new timer.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from the saved remainder, not the full pause.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the pause left in hundredths: duration 20 with 5000 ms left
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer switches to M7 on finishing without the whistle or
                        // spoken name.
                        loadFragment(new M7());
                    }
                };
                timer.start();
            }
        });


        // Initial countdown over the full pause, started at view creation.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by integer division: 9999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String cola = ejercicioName;
                    ttsManager.initQueue(cola);
                }

                // Clears the bar, since the last tick may leave a small value above zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation restarts on every onStart, independent of whether the countdown is paused.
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
        // Any move away from the screen pauses the countdown until continuar is pressed.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the one given; the commit is applied later, not
     * synchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
