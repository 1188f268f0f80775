/*
 * Runs one timed exercise step. onCreateView reads the step's name, description, GIF, video and
 * the shared series length from static fields of Dia06, shows them, and starts a countdown that
 * ticks every 100 ms. The pause, continue, info and navigation buttons all act through the shared
 * isPaused and isCanceled flags, which every timer checks on each tick and uses to cancel itself.
 * timeRemaining carries the last ticked value so that continue can build a fresh timer from it.
 * When a timer finishes, onCountdownFinish plays the optional whistle and speech and swaps in a
 * new P6 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.pause.PauseExerciseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P6;

public class M5 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of the series in whole seconds, parsed from Dia06.timeSerie. It is also the base of
     * the progress divisor, so it has to be positive.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Either flag makes the running timer cancel itself on its next tick. isPaused is set by
     * pause, info, onPause and both navigation buttons, isCanceled only by the navigation buttons,
     * and continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue starts its new timer from
     * this value, which can trail the true remaining time by up to one 100 ms tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Step five's data and step six's name come from static fields, so Dia06 must have filled
        // them before this view is created. ejercicioNext is the name announced on finish or skip.
        ejercicio = Dia06.ejercicio05;
        desc = Dia06.desc05;
        gif = Dia06.gif05;
        video = Dia06.video05;
        ejercicioNext = Dia06.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Inicializa y carga el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by gif into the view. Starting and stopping the animation is
        // left to the GifImageView calls in the lifecycle methods and button handlers.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies that the info click listener below reads when it is clicked.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Gives this step's indicator the ic_tool_8 image and sets its layout height to 100 pixels
        // by editing its layout params in place.
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams a5 = ejer5.getLayoutParams();
        a5.height = 100;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening the details screen pauses the exercise. The GIF stops at once, and the
                // flag cancels the timer on its next tick, leaving timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise under the extra keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });
        // ------------------------------------------

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia06.timeSerie);

        // Configuración de botones
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming builds a new CountDownTimer from timeRemaining, because the old one
                // cancelled itself when it saw a flag. Clearing both flags before start keeps the
                // new timer's first tick from cancelling it too.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador de retroceso desde "timeRemaining"
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing milliseconds by duration*10 gives a percentage of the
                            // series. With duration 30, 15000 ms left gives 15000 / 300 = 50, and
                            // 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // calcular el progreso
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Speech plays unless the voz preference is stored as false. ttsManager is already
                // assigned here, because onCreateView sets it before returning and clicks arrive
                // only afterwards.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Pausing only raises the flag. The running timer sees it at its next tick, up to
                // 100 ms later, and cancels without touching the display or timeRemaining.
                isPaused = true;
            }
        });
        //------------------------------------------------------------------------------------------------
        ImageView right = view.findViewById(R.id.left);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised before the fragment is replaced, so this fragment's timer
                // stops at its next tick instead of later running onFinish.
                isPaused = true;
                isCanceled = true;

                // This handler sits on the view with id left. It announces the pausa string
                // followed by the current exercise's name, then loads PauseExerciseFragment5.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa2 = getResources().getString(R.string.pausa);
                    String suma = pausa2 + ejercicio;
                    ttsManager.initQueue(suma);
                }
                loadFragment(new PauseExerciseFragment5());

            }
        });
        ImageView left = view.findViewById(R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                // The handler on the view with id right announces the next exercise and loads a
                // new P6, the same destination that onCountdownFinish uses.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String suma = pausa + ejercicioNext;
                    ttsManager.initQueue(suma);
                }
                loadFragment(new P6());

            }
        });
        //------------------------------------------------------------------------------------------------
        // Configuración de ProgressBar y Timer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws its falling progress value from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Every speech call in the listeners and in onCountdownFinish goes through this one
        // instance, which is initialised with the fragment's context.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so a timeSerie of 30 becomes 30000, counted down in
        // 100 ms ticks.
        int durationInMillis = duration * 1000;

        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 29950 ms left displays 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // calcular el progreso
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para reanudar más tarde
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view is built, without waiting for any button.
        timer.start();

        return view;
    }

    // Onstart
    @Override
    public void onStart() {
        super.onStart();

        // onStart only resumes the GIF. A timer stopped by onPause stays stopped until continue is
        // pressed.
        gifImageView.startAnimation();
    }
    // onStop
    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }
    // onPause
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the foreground raises isPaused, so the running timer cancels on its next tick.
        isPaused = true;
    }

    // ------------------------------------------------------------------------------------------------

    private void onCountdownFinish() {
        // Runs from onFinish of whichever timer reaches zero. It clears the bar, whistles when
        // pito is true or missing, announces the next exercise when voz is true or missing, and
        // then moves on to P6.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String suma = texto + ejercicioNext;
            ttsManager.initQueue(suma);
        }
        // Mostrar el siguiente fragment
        loadFragment(new P6());
    }
    // ------------------------------------------------------------------------------------------------

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the host activity. getActivity() must return
        // the attached activity when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
