/*
 * Runs the get-ready pause before the exercise stored in Dia27's ...04 fields, showing its name
 * and GIF and counting down Dia27.timePause seconds. Timers tick every 100 ms and update the timer
 * text, the progress bar and timeRemaining only while isPaused and isCanceled are both false. Once
 * either flag is set, a timer cancels itself on its next tick. Pause, info and onPause set
 * isPaused; continue clears both flags and starts a fresh timer from timeRemaining; left and right
 * set both flags and load M3 or M4. A finished countdown replaces this fragment with M4, and only
 * the first timer also whistles and speaks, depending on the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M4;

/**
 * The click listeners and the anonymous timers share their countdown state through the fields
 * below, so each flag change is seen by whichever timer is live.
 */
public class P4 extends Fragment {

    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right and cleared by continue; in onTick it has the same effect as
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by a live timer and is where continue restarts from;
     * it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the ...03 entry, which is spoken when going back; the other strings
     * describe the exercise this pause leads into.
     */
    String ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Obtener la vista del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read from Dia27's static fields each time the view is created, so they reflect
        // whatever Dia27 holds at that moment.
        ejercicio0Name = Dia27.ejercicio03;
        ejercicioName = Dia27.ejercicio04;
        ejercicioDesc = Dia27.desc04;
        ejercicioGif = Dia27.gif04;
        ejercicioVideo = Dia27.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here; onStart, onStop, onPause and the buttons start and stop
        // its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // This marks the ejer4 icon in red. Its height is set to 100 pixels on the params object
        // before the view is returned, so the first layout pass uses it.
        ImageView icon = (ImageView) view.findViewById(R.id.ejer4);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 100;

        // These final copies are what the info listener sends to DetailActCls.
        final String iName = ejercicioName;
        final String iDesc = ejercicioDesc;
        final String iGif = ejercicioGif;
        final String iVideo = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and sets isPaused, so the countdown
                // cancels on its next tick and stays stopped until continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", iName);
                i.putExtra("desc", iDesc);
                i.putExtra("gif", iGif);
                i.putExtra("video", iVideo);
                startActivity(i);
            }
        });


        TextView textoPausa = (TextView) view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // The "voz" and "pito" flags read from these preferences both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get a reference to the ProgressBar and set the duration
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that it visibly drains in the opposite direction as
        // progress falls.
        progressBar.setRotation(180);

        // Get a reference to the TextView and update it with the remaining time
        textView = view.findViewById(R.id.timer);

        // Each view gets its own TTSManager, and every initQueue call below speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is whole seconds parsed from Dia27.timePause; for example "30" gives 30000 ms.
        // parseInt throws NumberFormatException if the text is not a plain integer.
        long countdownDuration = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing does not cancel the timer directly: the live timer sees isPaused on its
                // next tick, at most 100 ms later, and cancels, leaving timeRemaining at the last
                // value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                // Stop the CountDownTimer
                // Speak the text using text-to-speech
                if (sharedPref.getBoolean("voz", true)) {
                    String speakStop = getResources().getString(R.string.sn_pause); // Get text from strings.xml
                    ttsManager.initQueue(speakStop);
                }
            }
        });

        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that the running timer cancels instead of reaching
                // onFinish, which would load M4 over the fragment loaded here.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    // The ...03 exercise name is announced before switching back to M3.
                    String speak = ejercicio0Name;
                    ttsManager.initQueue(speak);
                }

                Fragment fragmentClaseEjercicio;
                fragmentClaseEjercicio = new M3();
                loadFragment(fragmentClaseEjercicio);
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    // This speaks the upcoming exercise name, the same one the first timer's
                    // onFinish speaks.
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }

                Fragment fragmentClaseEjercicio;
                fragmentClaseEjercicio = new M4();
                loadFragment(fragmentClaseEjercicio);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Speak the text using text-to-speech
                if (sharedPref.getBoolean("voz", true)) {
                    String speakResume = getResources().getString(R.string.sn_weiter); // Get text from strings.xml
                    ttsManager.initQueue(speakResume);
                }

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a new CountdownTimer with the remaining time
                long countdownDuration = timeRemaining;
                // The timer restarts from the saved time; for example, a pause at 7300 ms resumes
                // counting down from 7300 in 100 ms ticks.
                new CountDownTimer(countdownDuration, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Update the TextView with the remaining time
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 7300 ms shows as "7".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar with the remaining percentage of the duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The progress value is remaining ms divided by duration*10; for
                            // example, with a duration of 10 s the divisor is 100, so 7300 ms
                            // gives 73.
                            progressBar.setProgress(progress);

                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling inside onTick ends this timer for good; only continue
                            // creates a new one.
                            cancel();
                        }
                    }

                    // When this resumed timer finishes, it only loads M4, without a whistle or
                    // speech.
                    public void onFinish() {
                        Fragment fragmentClaseEjercicio;
                        fragmentClaseEjercicio = new M4();
                        loadFragment(fragmentClaseEjercicio);
                    }
                }.start();
            }
        });

        // Create a CountDownTimer to update the progress bar and text view every 100 milliseconds
        new CountDownTimer(countdownDuration, 100) {
            // Update the TextView and ProgressBar every 100 milliseconds
            public void onTick(long millisUntilFinished) {
                // Update the TextView with the remaining time
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar with the remaining percentage of the duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // When the duration is over, go on to the next exercise
            public void onFinish() {
                // Reproducir sonido de pitido
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only while the "pito" preference is true.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String speakStop = ejercicioName;
                    ttsManager.initQueue(speakStop);
                }

                // The last tick can leave a small value on the bar, so it is cleared before moving
                // on.
                progressBar.setProgress(0);

                Fragment fragmentClaseEjercicio;
                fragmentClaseEjercicio = new M4();
                loadFragment(fragmentClaseEjercicio);
            }
        }.start();

        return view;
    }
    // Define las funciones que se llamarán cuando se navegue a otro fragmento
    @Override
    public void onStart() {
        // The animation restarts whenever the fragment becomes visible again, but isPaused is not
        // cleared, so the countdown stays stopped until continue.
        super.onStart();
        // Iniciar animación Gif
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
        // Detener animación Gif
        gifImageView.stopAnimation();
        // Leaving the screen, by opening the detail activity or moving the app to the background,
        // stops the countdown through this flag.
        isPaused = true;
    }

    /**
     * This replaces the contents of R.id.content_main in the host activity; it needs the fragment
     * to still be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement to run later on the main thread; it does not run
        // immediately.
        transaction.commit();
    }
}
