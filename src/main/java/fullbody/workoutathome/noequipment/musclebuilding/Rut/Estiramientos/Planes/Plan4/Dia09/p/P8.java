/*
 * Shows the rest screen that comes before the exercise stored in Dia09's 08 fields. It loads that
 * exercise's name, description, GIF and video, marks the ejer8 icon, and starts a countdown of
 * Dia09.timePause seconds. When the countdown ends it replaces itself with M8. The pause, back,
 * forward, info and lifecycle handlers all share the isPaused and isCanceled flags; each timer
 * tick reads them and cancels its own timer once either is set. timeRemaining stores the point
 * where a stopped countdown can pick up again when continuar is pressed.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise.M8;

public class P8 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds. It sets the total countdown and is also the divisor that
     * turns the milliseconds left into a progress value.
     */
    private int duration;
    private TextView textView;
    /**
     * ejercicio0Name holds the preceding exercise's name. The back button speaks it.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on every tick of both timers, so setting either one stops the running
     * countdown within about 100 ms. Only continuar clears them again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last millisecondsUntilFinished value a tick recorded. Continuar starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //datos
        ejercicio0Name = Dia09.ejercicio07;
        // The 07 name, taken just above, belongs to the exercise before this pause. The 08 fields
        // describe the exercise this pause leads into.
        ejercicioName = Dia09.ejercicio08;
        ejercicioDesc = Dia09.desc08;
        ejercicioGif = Dia09.gif08;
        ejercicioVideo = Dia09.video08;

        TextView testView = rootView.findViewById(R.id.titulo);
        testView.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here. Its animation is started in onStart.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Obtener referencia al ImageView ejer8
        ImageView imageViewWithColor = rootView.findViewById(R.id.ejer8);

        // Marcar el ejercicio actual con su icono, el color color_rojo_dark y una altura de 100
        imageViewWithColor.setImageResource(R.drawable.ic_ejercicios);
        int newColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageViewWithColor.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageViewWithColor.getLayoutParams();
        // This height is in pixels. It is set on the existing params object while the view is
        // being created, before the view is laid out.
        params.height = 100;

        //info
        String titulo = ejercicioName;
        // These values are copied into locals so the anonymous click listener below can capture
        // them.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the details stops the countdown as well as the GIF. When the user comes
                // back, onStart restarts the GIF, but the count stays stopped until continuar is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent nextActIntent = new Intent(getContext(), DetailActCls.class);
                nextActIntent.putExtra ("titulo", titulo);
                nextActIntent.putExtra ("desc", desc);
                nextActIntent.putExtra ("gif", gif);
                nextActIntent.putExtra ("video", video);
                startActivity(nextActIntent);
            }
        });

        TextView textPausa =  rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration =  Integer.parseInt(Dia09.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated by 180 degrees, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The total in milliseconds. For example, a timePause of 20 gives 20000.
        final long cuenta = duration * 1000;

        //pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel itself on its next tick.
                // timeRemaining keeps the value from the last tick for continuar.
                isPaused = true;
                // Solo si las instrucciones de voz están activadas
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //atras
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well, so the running timer stops at its next tick and does
                // not later reach its onFinish.
                isCanceled = true;

                // Solo si las instrucciones de voz están activadas
                if (sharedPref.getBoolean("voz", true)){
                    // Going back announces the previous exercise, then loads M7.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Volver al ejercicio anterior
                loadFragment(new M7());
            }
        });

        //adelante
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping ahead ends the pause early. It announces the coming exercise and goes
                // straight to M8.
                isCanceled = true;

                // Solo si las instrucciones de voz están activadas
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Pasar al ejercicio siguiente
                loadFragment(new M8());
            }
        });

        //continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Solo si las instrucciones de voz están activadas
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer run. The old timer has already cancelled
                // itself on an earlier tick.
                isPaused = false;
                isCanceled = false;


                // The new timer resumes from the last value a tick recorded. If no tick has run
                // yet, timeRemaining is still 0. Its onFinish loads M8 without the whistle or the
                // spoken name that the first timer gives.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Whole seconds are shown truncated; 9950 ms left displays as 9.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // For example, with a duration of 20 and 15000 ms left, the value is 15000
                        // / 200 = 75, which is the share of the pause remaining in hundredths.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and ticks every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(cuenta, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The whistle plays only if "pito" is on. The voice then names the exercise that
                // is about to start.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                // Solo si las instrucciones de voz están activadas
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is emptied before the screen moves on to the exercise.
                progressBar.setProgress(0);
                loadFragment(new M8());

            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Detener el GIF
        gifImageView.stopAnimation();
        // Leaving the screen also halts the countdown. Nothing restarts it except continuar.
        isPaused = true;
    }

    // Función para cargar un nuevo Fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() must return the attached activity here. commit() schedules the swap of
        // content_main rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
