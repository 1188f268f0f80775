/*
 * Runs the rest countdown shown before exercise 15 of Dia20. It reads that exercise's title,
 * description, GIF and video from static Dia20 fields and counts down Dia20.timePause seconds.
 * When the count ends, it puts M15 in content_main. Buttons and lifecycle callbacks stop the
 * countdown only by setting isPaused or isCanceled, which each tick of the running timer checks
 * before cancelling itself; continuar resumes by starting a new timer from timeRemaining. Back
 * returns to M14 and next jumps to M15, with spoken cues only while the voz preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.w.M15;

public class P15 extends Fragment {

    /**
     * Checked on every tick. The info, pause, back and next buttons and onPause set it, and only
     * continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and next before they navigate away; continuar resets it.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Last remaining time in milliseconds seen by a tick, shared by both timers; 0 before any
     * tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Rest length in seconds; each tick's progress formula also divides by it.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is exercise 14, spoken when going back; the other fields belong to exercise
     * 15.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Imagen
        ejercicio0Name = Dia20.ejercicio14;
        ejercicioName = Dia20.ejercicio15;
        ejercicioDesc = Dia20.desc15;
        ejercicioGif = Dia20.gif15;
        ejercicioVideo = Dia20.video15;

        TextView titulo_h = rootView.findViewById(R.id.titulo);
        titulo_h.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view whose animation is later started and stopped by
        // buttons and lifecycle methods.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = rootView.findViewById(R.id.ejer15);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights the ejer15 indicator with the exercise icon in color_rojo_dark; 100 is a
        // pixel height.
        ejerImage.getLayoutParams().height = 100;

        //Intent info
        String titu = ejercicioName;
        // Effectively final locals, so the info listener can capture them.
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Pausing here lets the countdown cancel on its next tick while the detail screen
                // is shown; continuar is needed to resume.
                isPaused = true;

                // The exercise goes to DetailActCls under the extras titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //Title
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Inicializar preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Requires timePause to be a positive whole number of seconds, because parseInt throws
        // otherwise and duration * 10 is a divisor on every tick.
        duration = Integer.parseInt(Dia20.timePause);

        // Inicializar progressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // A half turn mirrors the direction in which the progress bar fills and drains.
        progressBar.setRotation(180);

        // Inicializar textView
        textView = rootView.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // Every cue below is spoken through this TTSManager's initQueue.
        ttsManager.init(getContext());

        // Temporizador de cuenta regresiva
        long countDownTime = 1000 * duration;

        //PAUSA
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // timeRemaining keeps the value from the last tick, which continuar resumes from.
                isPaused = true;

                // voz defaults to true, so the cue plays unless the preference was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String simon = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(simon);
                }
            }
        });

        //BACK
        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                // Setting isCanceled too makes the old timer quit on its next tick instead of
                // later also loading M15 over M14.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    // Speaks ejercicio14, the exercise before this rest.
                    String simon = ejercicio0Name;
                    ttsManager.initQueue(simon);
                }
                loadFragment(new M14());
            }
        });

        //NEXT
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String simon = ejercicioName;
                    ttsManager.initQueue(simon);
                }
                // Goes to M15 immediately, skipping the whistle that the countdown's own end
                // plays.
                loadFragment(new M15());
            }
        });

        //CONTINUAR
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String simon = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(simon);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                isCanceled = false;

                // Continuar con el temporizador de cuenta regresiva desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {

                    // Counts from timeRemaining with the same tick logic, e.g. a pause at 8300 ms
                    // left resumes at 8300 ms.
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                    }

                    // The resumed timer's end only loads M15; the whistle and spoken name belong
                    // to the first timer's onFinish.
                    @Override
                    public void onFinish() {
                        // Cargar el siguiente fragment cuando el temporizador de cuenta regresiva finalice
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        //****************TEMPORIZADOR DE CUENTA REGRESIVA*****************
        new CountDownTimer(countDownTime, 100) {

            // 100 ms ticks over 1000 * duration ms, e.g. 20000 ms for a timePause of 20.
            @Override
            public void onTick(long millisUntilFinished) {

                // With no reference to the timer kept, this self-cancel is how pause, info, back,
                // next and onPause stop it.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Seconds left, truncated: 19990 ms shows 19.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Percent of the rest remaining: with duration 20 and 5000 ms left, 5000 / 200 =
                // 25.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
            }

            @Override
            public void onFinish() {

                // pito defaults to true, so the whistle sounds unless it was switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String simon = ejercicioName;
                    ttsManager.initQueue(simon);
                }

                // Clears the bar before M15 replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts each time the fragment becomes visible, but the countdown waits for
        // continuar.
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
        // Going to the background or to DetailActCls pauses the countdown as well.
        isPaused = true;
    }

    /**
     * Replaces whatever the host activity shows in content_main; getActivity() must be non-null,
     * so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction instead of running it at once.
        fragmentTransaction.commit(); // save the changes
    }
}
