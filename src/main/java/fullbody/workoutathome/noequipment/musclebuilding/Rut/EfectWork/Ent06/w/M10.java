/*
 * Runs a timed exercise screen for exercise slot 10. Its title, description, GIF and video come
 * from the Ent06Act fields ending in 10, and the name spoken when moving forward comes from
 * ejercicio11. A countdown of timeSerie seconds updates a seconds label and a percentage progress
 * bar, and saves the time left, but only while neither isPaused nor isCanceled is set; setting
 * either flag makes the next tick cancel the timer, and continue resumes from timeRemaining. When
 * the countdown ends, or when the right arrow is pressed, this fragment is replaced with a new
 * P11; the left arrow replaces it with a new P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p.P11;

public class M10 extends Fragment {

    /**
     * Length of one series in seconds, set from Ent06Act.timeSerie; it is also the divisor scale
     * for the progress percentage.
     */
    private int duration=0;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These flags are polled on every tick of whichever timer is running; a true value cancels
     * that timer at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen while the timer was running; a resume uses it as the new starting
     * length.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The Ent06Act static fields must already be filled; if they are null, the title and the
        // GIF load receive null.
        ejercicio =  Ent06Act.ejercicio10;
        desc =  Ent06Act.desc10;
        gif =  Ent06Act.gif10;
        video =  Ent06Act.video10;

        ejercicioNext =  Ent06Act.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Obtener referencia al gifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

// Utilizar Glide para cargar y mostrar el GIF
        Glide.with(this)
                .load(gif) // Ruta del archivo GIF
                .into(gifImageView);

        // Parameters
        String titulo2 = ejercicio;
        // Copies of the field values taken at view creation, which the info listener passes to
        // DetailActCls as extras.
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);

        // Cambiar la altura del ImageView
        int nuevaAltura = 100; // Nueva altura en píxeles

        // Obtener los parámetros de diseño actuales
        ViewGroup.LayoutParams params = ejer10.getLayoutParams();

        // Establecer la nueva altura en los parámetros de diseño
        params.height = nuevaAltura;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown before DetailActCls opens; on return the timer stays paused
                // until continue is pressed, although onStart restarts the GIF.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown here if timeSerie is not a decimal integer string.
        duration = Integer.parseInt(Ent06Act.timeSerie);

        ImageView startpause = view.findViewById(R.id.continuar);
        startpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is created from the saved remainder; for example, pausing at 8300 ms
                // left resumes from 8300 ms with the bar at 8300/(duration*10).
                startCountdown(timeRemaining);
                // Comprobar si la opción de voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only if voz is true, which is also the default when the preference
                    // has never been stored.
                    String message =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Comprobar si la opción de voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String message =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });

        ImageView goBack = view.findViewById(R.id.left);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so that the old timer cancels at its next tick rather than
                // writing to views that are being replaced.
                isCanceled = true;
                // Comprobar si la opción de voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String message =  getResources().getString(R.string.pausa);
                    // Here the spoken name is this fragment's own exercise, ejercicio, and not the
                    // previous one.
                    String ejer_back = ejercicio ;
                    ttsManager.initQueue(message+ejer_back);
                }
                // Switches to a new P10 right after queuing the speech.
                loadFragment(new P10());
            }
        });

        ImageView goNext = view.findViewById(R.id.right);
        goNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Comprobar si la opción de voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String message =  getResources().getString(R.string.pausa) ;
                    String ejer_next =  ejercicioNext ;
                    ttsManager.initQueue(message+ejer_next);
                }
                // Moves forward to a new P11 without the whistle that the natural end of the
                // countdown plays.
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks toward the other end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // ttsManager is assigned here, after the listeners were set up, which works because they
        // only use it on later clicks.
        ttsManager.init(getContext());

        // Seconds converted to milliseconds; for example, a duration of 45 gives 45000, ticked
        // every 100 ms.
        long millisec = 1000 * duration;
        CountDownTimer countDownTimer = new CountDownTimer(millisec, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage left: with a duration of 45 the divisor is 450, so
                    // 45000 maps to 100 and 22500 to 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF
        gifImageView.stopAnimation();

        // Any trip away from the screen sets the pause flag, so the timer cancels at its next tick
        // and only continue restarts it.
        isPaused = true;
    }

    /**
     * Mirrors the initial timer but takes the remaining time as its length, while keeping the full
     * duration as the progress scale.
     */
    private void startCountdown(long millis) {
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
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
                onCountdownFinish();
            }
        };

        countDownTimer.start();
    }

    /**
     * Called from onFinish of either timer: it zeroes the bar, plays the whistle when pito is set
     * (default true), speaks the pausa text followed by ejercicio11 when voz is set, then replaces
     * this fragment with P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Comprobar si la opción de silbato está activada
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Comprobar si la opción de voz está activada
        if(sharedPref.getBoolean("voz", true)) {
            String message =  getResources().getString(R.string.pausa) ;
            String ejer_next =  ejercicioNext ;
            // The two strings are joined directly, so any separating space must already be in the
            // resource text.
            ttsManager.initQueue(message+ejer_next);
        }

        loadFragment(new P11());
    }

    //MÉTODO PARA CARGAR EL SIGUIENTE FRAGMENTO
    public void loadFragment(Fragment parameterFragment) {
        //CARGA DE FRAGMENTOS
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        //TENEMOS QUE METER EN ESTE ID EL FRAMELAYOUT DE NUESTRO XML DONDE QUEREMOS QUE CARGUE EL FRAGMENTO
        transaction.replace(R.id.content_main, parameterFragment);
        // This requires an attached activity, because getActivity() is dereferenced; replace swaps
        // out whatever fragment content_main holds.
        transaction.commit();
    }
}
