/*
 * Shows a rest countdown before the next exercise. It loads that exercise's name, description, GIF
 * and video from static fields of WEnt04, then runs a countdown of WEnt04.timePause seconds,
 * updating a timer label and a progress bar every 100 ms. The click listeners and the timers share
 * the isPaused, isCanceled and timeRemaining fields. Pausing sets a flag that makes the running
 * timer cancel itself, and resuming starts a new timer from the saved remaining time. When a
 * countdown ends, or the right button is pressed, the fragment is replaced with M10. The left
 * button replaces it with M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.WEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M9;

public class P10 extends Fragment {

    /**
     * Name of the previous exercise (WEnt04.ejercicio09), spoken aloud when the left button moves
     * back.
     */
    String ejercicio0Name;
    String ejercicioName;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and navigation handlers and by onPause. Timers only read these flags
     * inside onTick, so a stop takes effect at the next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not stopped. The resume handler starts its new
     * countdown from this value.
     */
    private long timeRemaining = 0;

    String ejercicioDesc;
    String ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // These static fields are read again on every view creation. Index 09 is the exercise
        // before this one and index 10 is the upcoming one.
        ejercicio0Name = WEnt04.ejercicio09;
        ejercicioName = WEnt04.ejercicio10;
        ejercicioDesc = WEnt04.desc10;
        ejercicioGif = WEnt04.gif10;
        ejercicioVideo = WEnt04.video10;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imagenView = view.findViewById(R.id.ejer10);
        imagenView.setImageResource(R.drawable.ic_ejercicios); // Establecer el ícono
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imagenView.setColorFilter(color, PorterDuff.Mode.SRC_IN); // Aplicar el color
        ViewGroup.LayoutParams imagenParams = imagenView.getLayoutParams();
        // The height is set in pixels on the existing layout params object.
        imagenParams.height = 100;


        //    INFORMACION SETUP
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearProxEjercicio = view.findViewById(R.id.info);
        // Pauses the GIF and the countdown before opening the detail screen, so the rest time does
        // not run out while the user reads. The four extras carry the upcoming exercise's data.
        linearProxEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


        //        TITULO DE PAUSA
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length in whole seconds. Integer.parseInt throws if timePause is not plain
        // integer text.
        duration = Integer.parseInt(WEnt04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


//        TEXT TO SPEECH
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts the pause length to milliseconds for the timer. For example, 30 seconds gives
        // 30000.
        long totalTime = (duration * 1000);


//      STOP
        ImageView startGif = view.findViewById(R.id.pausa);
        // Only sets the flag and stops the GIF. The countdown cancels on its next tick, and
        // timeRemaining keeps the last value that was shown.
        startGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

//        BOTON IZQUIERDO 
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set so the countdown stops before the fragment is replaced. The voice
        // announces the previous exercise's name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = ejercicio0Name;
                    ttsManager.initQueue(text2);
                }
                loadFragment(new M9());
            }
        });

        //   BOTON DERECHO
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest and goes to M10 at once, announcing the upcoming exercise's name.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text3 = ejercicioName;
                    ttsManager.initQueue(text3);
                }
                loadFragment(new M10());
            }
        });


//       RESUME GIF
        ImageView resumeGif = view.findViewById(R.id.continuar);
        // Each press clears both flags and starts a new countdown from timeRemaining. The old
        // timer has already cancelled itself, because a flag had to be set for a pause to happen.
        resumeGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the rest still left. With duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M10 when it ends, without the
                        // whistle or voice that the first countdown plays.
                        loadFragment(new M10());
                    }

                }.start();
            }
        });


        // This first countdown starts as soon as the view is created, with no user action needed.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates the seconds, so 14999 ms left shows as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences both default to true, so the whistle and voice
                // play unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text3 = ejercicioName;
                    ttsManager.initQueue(text3);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }


    //    STOP IMAGEN
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation. If onPause set isPaused, the countdown stays stopped
        // until the resume button is pressed.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused here stops the countdown whenever the fragment leaves the foreground,
        // for example when the detail screen opens.
        isPaused = true;
    }


    /**
     * Swaps the content_main container's fragment for the given one. It uses getActivity(), so it
     * needs this fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
