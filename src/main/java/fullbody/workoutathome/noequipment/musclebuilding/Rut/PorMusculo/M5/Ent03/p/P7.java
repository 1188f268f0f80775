/*
 * Shows the countdown pause before exercise 07 of M5_3Activity, reading that exercise's name,
 * description, GIF and video plus the ejercicio06 name from static fields. A timer started in
 * onCreateView updates the text and progress bar until it either finishes and loads M7, or sees
 * isPaused or isCanceled and cancels itself. The pause, info, arrow and onPause handlers stop it
 * by setting those flags. Continue clears both flags and starts a new timer from the saved
 * timeRemaining. Voice cues and the whistle follow the "voz" and "pito" preferences, both
 * defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M7;

public class P7 extends Fragment {

    /**
     * ejercicio0Name comes from ejercicio06, one index below the exercise shown, and is spoken
     * only when the left arrow is used.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Every tick of a running timer reads this flag; any handler that sets it makes that timer
     * call cancel() on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, because they leave the fragment; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick so a later continue resumes from the last shown position; it is 0
     * before any tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once at view creation, so M5_3Activity must already hold the values for index 07.
        ejercicio0Name = M5_3Activity.ejercicio06;
        ejercicioName = M5_3Activity.ejercicio07;
        ejercicioDesc = M5_3Activity.desc07;
        ejercicioGif = M5_3Activity.gif07;
        ejercicioVideo = M5_3Activity.video07;


        // Obtén una referencia al TextView en el diseño XML.
        TextView titulo = view.findViewById(R.id.titulo);
        // Establece el texto del TextView programáticamente
        titulo.setText(ejercicioName);


        // A field, since the lifecycle methods and the buttons start and stop its animation.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif).into(gifImageView);



        ImageView ejerImage = view.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in raw pixels, so 100 is not adjusted for density.
        ejerImage.getLayoutParams().height = 100;


        // Final locals capture the values sent to the detail screen as they were when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the GIF and the countdown; nothing resumes the count on
                // return except continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Obtén la referencia al objeto SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a decimal whole number
        // of seconds.
        duration = Integer.parseInt(M5_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Create and initialise the TTSManager instance
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // E.g. a duration of 45 gives 45000 ms for the first timer.
        final long totalMillis = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // timeRemaining is left as the last tick stored it, which is the point continue
                // restarts from.
                isPaused = true;

                // read the sn_pause string aloud
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the still-running timer cancel on its next tick rather
                // than keep updating views after navigation.
                isCanceled = true;

                // read the name aloud
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer0Name = ejercicio0Name;
                    ttsManager.initQueue(ejer0Name);
                }
                // Speaks the ejercicio06 name and goes back to M6.
                loadFragment(new M6());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // read the name aloud
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer7Name = ejercicioName;
                    ttsManager.initQueue(ejer7Name);
                }
                // Ends the pause early by loading M7, the same target as when the countdown
                // finishes.
                loadFragment(new M7());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // read the weiter string aloud
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                // The flags are reset before starting the new timer, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining. E.g. with duration 45 and 20000 ms left, the first
                // ticks show 20 and progress 44 (20000 / 450).
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the text and progress views
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full pause: dividing by
                            // duration * 10 is the same as multiplying by 100 and dividing by
                            // duration * 1000.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer is paused, stop it
                            cancel();
                        }
                    }

                    // This finish only loads M7; the whistle, voice cue and bar reset happen only
                    // in the first timer's finish.
                    @Override
                    public void onFinish() {
                        // The timer has finished, load the next fragment
                        loadFragment(new M7());
                    }
                }.start();
            }
        });


        // The initial countdown starts immediately, ticking every 100 ms across the whole pause.
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text and progress views
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer is paused, stop it
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Llama a la función playWhistle desde SoundPool
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays only when the "pito" preference is true or unset.
                    SoundPool.playWhistle(getContext());
                }


                // read the name aloud
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio5Name = ejercicioName;
                    // Announces the upcoming exercise, ejercicioName, as the pause ends.
                    ttsManager.initQueue(ejercicio5Name);
                }


                // The bar is set to empty because the final tick drawn may have left it just above
                // zero.
                progressBar.setProgress(0);
                // The timer has finished, load the next fragment
                loadFragment(new M7());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a paused countdown waits for continue.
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
        // Sets isPaused when the fragment leaves the foreground so the timer stops on its next
        // tick and keeps timeRemaining.
        isPaused = true;
    }


    /**
     * Swaps the content_main container to the given fragment; getActivity() must be non-null, and
     * commit() runs the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // Carga el fragmento.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
