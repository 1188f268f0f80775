/*
 * Runs the timed rest screen before exercise 10 of Dia23. It reads that exercise's name,
 * description, GIF and video, and the shared pause length, from static fields on Dia23.
 * onCreateView wires the buttons and starts a countdown that ticks every 100 ms; when it ends it
 * whistles, speaks the name and replaces itself with M10. Pause, info and onPause only set
 * isPaused, so a running timer cancels itself on its next tick, and continue restarts from
 * timeRemaining. The arrow buttons set isCanceled and jump to M9 or M10 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds parsed from Dia23.timePause; also the base of the progress divisor (duration *
     * 10).
     */
    private int duration;
    /**
     * ejercicio0Name is the previous exercise (Dia23.ejercicio09), spoken when the left arrow
     * returns to M9; the other four describe exercise 10.
     */
    String ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc,ejercicio0Name;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read on every tick; if either is true, that tick calls cancel() instead of
     * updating the view.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick, so continue resumes from the value last shown;
     * it stays 0 until such a tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Read from static fields, so Dia23 must have set them before this fragment is inflated.
        ejercicio0Name = Dia23.ejercicio09;
        ejercicioName = Dia23.ejercicio10;
        ejercicioDesc = Dia23.desc10;
        ejercicioGif = Dia23.gif10;
        ejercicioVideo = Dia23.video10;

        TextView ejer = myView.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = (GifImageView) myView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Gives the ejer10 marker the exercise icon, tints it color_rojo_dark and sets its layout
        // height to 100 pixels.
        ImageView ejer10 = (ImageView) myView.findViewById(R.id.ejer10);
        ejer10.setImageResource( R.drawable.ic_ejercicios );
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;


        // Final copies let the anonymous info listener capture the values as they are when the
        // view is built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = (LinearLayout) myView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also halts the countdown; nothing resumes it on return
                // except the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView txtPause = myView.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = myView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) myView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full countdown length, e.g. a timePause of 30 gives 30000 ms.
        long milliseconds = duration * 1000;

        ImageView btnPausa = (ImageView) myView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView btnLeft = (ImageView) myView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the current countdown cancel itself rather than keep
                // writing to this view after M9 replaces it.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                Fragment newFragment = new M9();
                loadFragment(newFragment);
            }
        });

        ImageView btnRight = (ImageView) myView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead speaks the current exercise's name, the same prompt the timer
                // gives when it ends naturally.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                Fragment newFragment = new M10();
                loadFragment(newFragment);
            }
        });

        ImageView btnCtinuar = (ImageView) myView.findViewById(R.id.continuar);
        btnCtinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue clears both flags and starts a new timer; the old one has already
                // cancelled itself on a flagged tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Shadows the outer milliseconds so the new timer runs only for what was left when
                // the pause happened.
                long milliseconds = timeRemaining;

                new CountDownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a percentage: with duration 30, 30000 / 300 =
                            // 100 at the start, 15000 / 300 = 50 halfway, falling toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }else
                        {

                            cancel();

                        }


                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M10, with no whistle, spoken name
                        // or progress reset.
                        Fragment newFragment = new M10();
                        loadFragment(newFragment);

                    }
                }.start();

            }
        });

        // First countdown, started as soon as the view is built, so the rest begins without any
        // button press.
        new CountDownTimer(milliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {

                    cancel();
                }
            }

            @Override
            public void onFinish() {

                //Sonido pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" preference defaults to true, so the whistle plays unless the user
                    // has turned it off.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // The last tick fires before zero, so the bar is cleared explicitly before
                // leaving.
                progressBar.setProgress(0);


                Fragment newFragment = new M10();
                loadFragment(newFragment);
            }
        }.start();

        return myView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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

        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() is non-null only while the fragment is attached; the host activity must
        // contain a content_main container.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

}
