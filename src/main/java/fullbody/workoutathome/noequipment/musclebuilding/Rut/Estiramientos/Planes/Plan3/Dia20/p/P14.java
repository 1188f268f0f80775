/*
 * Shows the rest countdown that comes before exercise 14 of Dia20. It fills the screen with that
 * exercise's title and GIF from static Dia20 fields, counts down Dia20.timePause seconds, and then
 * replaces itself in content_main with M14. The running timers share isPaused and isCanceled with
 * the buttons and lifecycle callbacks; each tick checks them and cancels its own timer, so setting
 * a flag is how the countdown gets stopped. Pause freezes the count, leaving timeRemaining at the
 * last ticked value, and continuar starts a fresh timer from it; back goes to M13 and next skips
 * straight to M14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.w.M14;

public class P14 extends Fragment {

    /**
     * Polled by every timer tick. It is set by pause, info, back, next and onPause, and cleared
     * only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, which also leave the screen; continuar clears it again.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left as of the last tick, written by both timers; it stays 0 until the first
     * tick has run.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Rest length in whole seconds, which is also the divisor in the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the exercise before this rest and is spoken when going back; the others
     * describe the upcoming exercise 14.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Imagen
        ejercicio0Name = Dia20.ejercicio13;
        ejercicioName = Dia20.ejercicio14;
        ejercicioDesc = Dia20.desc14;
        ejercicioGif = Dia20.gif14;
        ejercicioVideo = Dia20.video14;

        TextView titulo_h = rootView.findViewById(R.id.titulo);
        titulo_h.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view whose animation the buttons and lifecycle methods
        // start and stop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = rootView.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks the ejer14 indicator with the exercise icon tinted color_rojo_dark; the height of
        // 100 is raw pixels, since layout params take pixels.
        ejerImage.getLayoutParams().height = 100;

        //Intent info
        String titu = ejercicioName;
        // Local copies for the click listener below; they are effectively final, so the anonymous
        // class can capture them.
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Pauses the timer so it cancels on its next tick while the detail screen is open;
                // only continuar resumes it.
                isPaused = true;

                // DetailActCls receives the exercise under the extras titulo, desc, gif and video.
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
        // timePause must parse as a whole number of seconds above zero, because parseInt throws on
        // anything else and each tick divides by duration * 10.
        duration = Integer.parseInt(Dia20.timePause);

        // Inicializar progressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, which mirrors the direction in which the bar fills and drains.
        progressBar.setRotation(180);

        // Inicializar textView
        textView = rootView.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // One TTSManager per view; every spoken cue below goes through its initQueue.
        ttsManager.init(getContext());

        // Temporizador de cuenta regresiva
        long countDownTime = 1000 * duration;

        //PAUSA
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer stops at its next tick, and timeRemaining keeps the last ticked value
                // for continuar.
                isPaused = true;

                // voz defaults to true, so cues are spoken unless the preference has been switched
                // off.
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
                // Both flags are set, so the running timer drops out on its next tick instead of
                // also loading M14 after this screen has moved to M13.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    // Announces ejercicio13, the exercise before this rest.
                    String simon = ejercicio0Name;
                    ttsManager.initQueue(simon);
                }
                loadFragment(new M13());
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
                // Skips the rest and opens M14 at once, without the whistle that the normal end of
                // the countdown plays.
                loadFragment(new M14());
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

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continuar con el temporizador de cuenta regresiva desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {

                    // Same tick logic as the first timer, but counting from timeRemaining, so a
                    // pause at 12400 ms left resumes at 12400 ms.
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

                    // On this resumed path the end only switches to M14; the whistle and spoken
                    // name happen only in the first timer's onFinish.
                    @Override
                    public void onFinish() {
                        // Cargar el siguiente fragment cuando el temporizador de cuenta regresiva finalice
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        //****************TEMPORIZADOR DE CUENTA REGRESIVA*****************
        new CountDownTimer(countDownTime, 100) {

            // Ticks every 100 ms over countDownTime, e.g. 1000 * 30 = 30000 ms for a timePause of
            // 30.
            @Override
            public void onTick(long millisUntilFinished) {

                // Cancelling from inside the tick is the only way pause, info, back, next and
                // onPause stop this timer, since no reference to it is kept.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Whole seconds left, truncated: 29950 ms shows 29.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // millis / (duration * 10) is the percent of the rest still left; with duration 30
                // and 15000 ms left, 15000 / 300 = 50.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
            }

            @Override
            public void onFinish() {

                // pito defaults to true as well, so the whistle sounds unless it has been switched
                // off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String simon = ejercicioName;
                    ttsManager.initQueue(simon);
                }

                // Empties the bar before M14 replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, while the countdown stays
        // paused until continuar.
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
        // Leaving the screen also pauses the timer, so after returning from DetailActCls or the
        // background the user must press continuar.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in the activity's content_main container; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement rather than running it immediately.
        fragmentTransaction.commit(); // save the changes

    }
}
