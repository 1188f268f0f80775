/*
 * Runs the rest countdown that comes before one workout step, showing that step's title and gif
 * from the Dia19 fields ending in 10. When the countdown ends, a new M10 replaces this fragment in
 * content_main. The click listeners, both timers and the lifecycle callbacks share the isPaused,
 * isCanceled and timeRemaining fields. Setting either flag makes the running timer cancel itself
 * at its next tick. The continuar button then starts a fresh timer from the stored remaining time.
 * The left and right buttons stop the countdown and jump to M9 or M10 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w.M9;

/**
 * Keeps the state for one countdown in fields, so that each listener, both timers and the
 * lifecycle callbacks see the same pause flags and the same time left.
 */
public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds, taken from Dia19.timePause; it is also the scale used to turn
     * milliseconds into the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Name of the step before this one (Dia19.ejercicio09), spoken when the left button goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Read on every timer tick: while either flag is true, the tick cancels its own timer instead
     * of updating the view, so setting them is how the buttons and onPause stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar starts its new timer from this
     * value, and it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is built, so later changes to these static fields are not seen
        // by this fragment.
        ejercicio0Name = Dia19.ejercicio09;
        ejercicioName = Dia19.ejercicio10;
        ejercicioDesc = Dia19.desc10;
        ejercicioGif = Dia19.gif10;
        ejercicioVideo = Dia19.video10;

        TextView tvTitle= view.findViewById(R.id.titulo);
        tvTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargo el gif
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer10= view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in the tint; the height of 100 is
        // in pixels and takes effect when the view is first laid out.
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer10.getLayoutParams();
        params.height = 100; // alto deseado

        // Local copies captured by the info listener, so the detail screen gets these values as
        // they are at this point.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout2 = view.findViewById(R.id.info);
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // se detiene el gif y se sale de la actividad
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open; onStart later restarts
                // only the gif, so the user resumes the timer with continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(),  DetailActCls.class);
                // agregar informacion para el otro activity
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });

        TextView siguiente = view.findViewById(R.id.textPausa);
        siguiente.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer string, which
        // stops the view from being created.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks the other way as progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full pause in milliseconds; for example, a timePause of 30 gives 30000.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // 0.1 segundos

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                isPaused = true; // Pausa el temporizador

                // Speech plays unless the voz preference has been stored as false.
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView backImageView = view.findViewById(R.id.left);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself at its next tick instead
                // of acting after this fragment is replaced; going back speaks the previous step's
                // name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        ImageView salta = view.findViewById(R.id.right);
        salta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ends the pause early the same way, speaks this step's name and shows
                // M10 without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Starts the gif and a new timer from timeRemaining rather than reusing the old
                // timer, which cancelled itself at its first tick after a flag was set.
                gifImageView.startAnimation();

                isPaused = false; // Continua el temporizador
                isCanceled = false; // reinicio el valor de cancelado

                // Inicia el temporizador
                new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 gives the percent of the pause left: with
                            // duration 30 and 15000 ms left, 15000 / 300 = 50. The seconds text
                            // truncates, so 14900 ms shows 14.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante si se pausa el cronómetro
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, the end of the countdown plays no whistle and speaks
                        // nothing before showing M10.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Inicia el temporizador
        new CountDownTimer(millisInFuture, countDownInterval) {
            // This first timer starts as soon as the view is built, so the countdown runs without
            // any button press.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante si se pausa el cronómetro
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {

                // At the natural end, the whistle (pito) and the spoken name of the next step each
                // play unless turned off in preferences; then the bar is emptied and M10 is shown.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; a countdown paused by onPause stays paused.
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
        // Leaving the screen pauses the countdown: its next tick cancels it, and timeRemaining
        // keeps the time left for continuar.
        isPaused = true;
    }

    /* Paso de fragmentos */
    public void loadFragment(Fragment fragment){
        // Replaces whatever is in content_main with the given fragment; getActivity() returns null
        // once this fragment is detached, so the call needs it to still be attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
