/*
 * Shows a countdown before one exercise in a day's sequence. It reads that exercise's name,
 * description, gif and video, the previous exercise's name and the pause length from static fields
 * of Dia02. onCreateView wires the buttons and starts a countdown whose ticks update the timer
 * text, the progress bar and timeRemaining. Pause, info, left, right and onPause never stop the
 * timer directly; they set isPaused or isCanceled, and the next tick cancels itself. Continue
 * starts a fresh timer from timeRemaining, and every exit goes through loadFragment to M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.M12;

public class P12 extends Fragment {

    /**
     * Filled from Dia02 in onCreateView; ejercicio0Name holds the previous exercise's name and is
     * spoken only by the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from Dia02.timePause; it scales both the start time
     * and the progress value.
     */
    private int duration;
    private GifImageView gifImageView;

    private TextView textView;
    private TTSManager ttsManager= null;

    private SharedPreferences sharedPref;

    /**
     * Shared by both timers and all listeners: a tick that sees either flag set cancels its own
     * timer, so a flag stops counting at the next tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts counting from this value.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Tomamos el nombre del ejercicio desde la clase principal Dia02
        ejercicio0Name = Dia02.ejercicio11;
        ejercicioName = Dia02.ejercicio12;
        ejercicioDesc = Dia02.desc12;
        ejercicioGif = Dia02.gif12;
        ejercicioVideo = Dia02.video12;

        final TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer12);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // R.id.ejer12 is this exercise's icon in the shared pause layout; only it is tinted and
        // resized here.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // Layout params heights are raw pixels, so this is 100 px, not 100 dp.
        params.height = 100;
        // Final local copies so the anonymous listener below can capture them; they keep the
        // values read when the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick before the detail screen opens; counting
                // resumes only through continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        final TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia02.timePause must be a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException and the view is never returned.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Empieza en el lado izquierdo
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, computed in int and then widened: a duration of 30 gives 30000.
        long startTime = duration * 1000;

        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                //Cargamos la voz de Pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself at its next tick instead
                // of counting on after this fragment is replaced by M11.
                isPaused = true;
                isCanceled = true;

                //Cargamos la voz del ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }

                //Cargamos el fragment del ejer anterior
                loadFragment(new M11());
            }
        });


        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this screen's exercise, the same name spoken when the countdown
                    // ends on its own, then skips the rest of the pause by loading M12.
                    String ejercicio1 = ejercicioName;
                    ttsManager.initQueue(ejercicio1);
                }

                loadFragment(new M12());

            }
        });


        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Cargamos la voz de Weiter
                if (sharedPref.getBoolean("voz", true)) {
                    String nSWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nSWeiter);
                }

                // Flags must be cleared before the new timer starts, since a tick that still saw
                // isPaused would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the paused one cancelled itself rather than
                // waiting.
                long startTime = timeRemaining;

                // Inicia el temporizador
                new CountDownTimer(startTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 29950 ms left shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the full time in milliseconds, so
                            // progress runs from 100 down to 0: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle or voice and
                        // goes straight to M12.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Inicia la cuenta regresiva automáticamente al inicio con la duración especificada
        new CountDownTimer(startTime, 100) {

            // Same tick logic as the continue timer; both write timeRemaining, which is how a
            // pause keeps its place.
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

            public void onFinish() {
                // "pito" and "voz" default to true when never stored, so without saved settings
                // the whistle plays and the name is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio1 = ejercicioName;
                    ttsManager.initQueue(ejercicio1);
                }

                progressBar.setProgress(0);
                loadFragment(new M12());

            }
        }.start();

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // The gif animates whenever the fragment becomes visible, even while the countdown is
        // still paused.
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
        // Leaving the screen pauses the countdown through the tick check; coming back restarts
        // only the gif, and counting stays stopped until continue is pressed.
        isPaused = true;
    }


    /**
     * Replaces whatever R.id.content_main of the host activity holds with the given fragment; it
     * needs this fragment to be attached, because it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
