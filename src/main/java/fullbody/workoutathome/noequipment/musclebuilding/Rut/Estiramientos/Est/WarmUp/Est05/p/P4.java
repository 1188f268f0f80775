/*
 * Runs the rest countdown shown before the exercise held in WaEnt05's ...04 fields, then swaps in
 * M4. onCreateView reads that exercise's name, GIF, description and video from WaEnt05 static
 * fields, sets up the buttons and starts a timer of WaEnt05.timePause seconds that updates a text
 * label and a progress bar every 100 ms. No timer is cancelled from outside. Pause, info, the skip
 * buttons and onPause only set isPaused or isCanceled, and each live timer cancels itself on its
 * next tick. The last remaining time is kept in timeRemaining so Continue can start a fresh timer
 * from that point.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M4;

public class P4 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from WaEnt05.timePause; it is also the base of the
     * divisor used to turn remaining milliseconds into a percent.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable para saber si se ha pulsado el botón de pausa
    /**
     * Set only by the skip buttons. Together with isPaused it makes any running timer cancel
     * itself, and Continue clears both flags.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Written only inside onTick, so it holds the value of the last tick. Up to 100 ms can be
     * dropped on each pause and resume.
     */
    private long timeRemaining = 0; // Variable para guardar el tiempo restante del temporizador
    String ejercicioName;
    /**
     * Name of the preceding exercise, spoken when the back button leads to M3.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The strings are read once here, so later reassignments of the WaEnt05 fields do not
        // reach this screen.
        ejercicio0Name = WaEnt05.ejercicio03;
        ejercicioName = WaEnt05.ejercicio04;
        ejercicioDesc = WaEnt05.desc04;
        ejercicioGif = WaEnt05.gif04;
        ejercicioVideo = WaEnt05.video04;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this step's icon in the row of exercise markers with a red tint. The height
        // is given in raw pixels, not dp.
        ImageView plus = view.findViewById(R.id.ejer4);
        plus.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        plus.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        plus.getLayoutParams().height = 100;

        // These locals fix the values that the info listener below captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown. On return only the GIF restarts,
                // via onStart, and the timer waits for Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",  titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });

        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //** Initialize the duration variable
        duration = Integer.parseInt(WaEnt05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar shrink from the opposite side as the remaining percent
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms.
        final long totalDuration = duration * 1000; // Duración total en milisegundos

        // Pause Button
        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activar el indicador de que se ha pulsado el botón de pausa
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels itself.
                isPaused = true;

                // Speak the prompt if voice is enabled
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Skip Buttons
        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set before the fragment is replaced, so this screen's timer
                // cancels itself at its next tick.
                isCanceled = true; // Activar el indicador de que se ha pulsado el botón de cancelar

                // Speak the prompt if voice is enabled
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Goes back to M3, the exercise whose name was just spoken.
                loadFragment(new M3());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Stops this screen's timer the same way the back button does.
                isCanceled = true; // Activar el indicador de que se ha pulsado el botón de cancelar

                // Speak the prompt if voice is enabled
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skipping forward lands on M4, the same screen the finished countdown leads to.
                loadFragment(new M4());
            }
        });

        // Continue Button
        ImageView continueBtn = view.findViewById(R.id.continuar);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speak the prompt if voice is enabled
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags are cleared first, because otherwise the new timer would cancel
                // itself on its first tick.
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from the saved remaining time; the old timer has already
                // cancelled itself. Unlike the first timer, its onFinish plays no whistle and
                // speaks no name, and only moves on to M4.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // Comprobar si se ha pausado o cancelado
                            cancel();
                        } else {
                            // Actualizar el CountDownTimer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left. With a duration of 20, 10000 ms remaining
                            // gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // Comprobar si se ha pausado o cancelado
                    cancel();
                } else {
                    // Actualizar el CountDownTimer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // The whistle and voice prompts each count as on when their preference key is
                // absent.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    // Announces the exercise that M4 is about to show.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick can leave the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, even while the countdown stays
        // paused.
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
        // Moving out of the foreground stops the countdown on its next tick. Resuming does not
        // restart it; only Continue does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so this needs the fragment to be attached. The replaced
        // screen is not added to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
