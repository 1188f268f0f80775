/*
 * Runs one timed exercise: it shows the name and GIF of the 01 entry from Dia03ActTime, counts
 * down timeSerie seconds with text and a progress bar, and then swaps in P2 while announcing the
 * 02 entry as next. Pause, left, info and onPause only set isPaused, and running timers cancel
 * themselves on their next tick. Continue starts a new timer from the last saved timeRemaining.
 * Right sets isCanceled and jumps to P2 straight away. Spoken prompts and the end whistle depend
 * on the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.workout;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class ExerciseFragment extends Fragment {

    /**
     * Copied from the 01 entries of Dia03ActTime, with ejercicioNext taken from the 02 entry for
     * the spoken hand-off.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds, parsed from timeSerie; the progress divisor duration * 10
     * also depends on it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager=null;
    /**
     * These three fields are shared by every timer this fragment starts; the timers only read the
     * two flags, while the buttons and onPause set them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each active tick (every 100 ms) and used as the start point when continue is
     * pressed.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inicialización del fragment_clase_ejercicio
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia03ActTime.ejercicio01;
        desc = Dia03ActTime.desc01;
        gif = Dia03ActTime.gif01;
        video = Dia03ActTime.video01;
        ejercicioNext = Dia03ActTime.ejercicio02;

        //Título del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide with this fragment ties the load to the fragment's lifecycle, so the request is
        // dropped if the view goes away.
        Glide.with(this).load(gif).into(gifImageView);

        /**Constantes para inicializar en detalle actividad*/
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        //Establecemos el icono del ejercicio
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource( R.drawable.ic_tool_8);
        //Establecemos el tamaño de la imagen
        int height = 100;
        // The LayoutParams object is changed in place before the view is laid out, so the first
        // layout already uses a height of 100 pixels.
        ViewGroup.LayoutParams params = ejer1.getLayoutParams();
        params.height = height;

        //Establecemos el botón para info
        LinearLayout buttonInfo = (LinearLayout) view.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown while DetailActCls is in front; coming back needs the
                // continue button.
                isPaused=true;
                //Pasamos los valores de la rutina a activity DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc",description);
                intent.putExtra("gif",gifUrl);
                intent.putExtra("video",videoUrl);
                startActivity(intent);
            }
        });

        //Capturamos el tiempo del item y lo convertimos en número
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer such as "30".
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        //Establecemos el botón continuar
        ImageView buttonContinuar = (ImageView) view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The saved position is read once here, and the new timer's ticks then keep the
                // field up to date.
                long timeRemaining = ExerciseFragment.this.timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, the divisor is 300: 30000 ms gives 100 and 15000
                            // ms gives 50, so the bar runs from 100 down toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            ExerciseFragment.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Once paused or skipped, a tick leaves text, bar and timeRemaining as
                            // they are and calls cancel().
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
            // The resume prompt is spoken only when the "voz" preference is on, which it is when
            // never set.
            if (sharedPref.getBoolean("voz", true) ){
                String ediTextText = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(ediTextText);
                }
            }
        });

        ImageView buttonPausa = (ImageView) view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paramos la animación del gifImageView
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) ){
                    String ediTextText1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ediTextText1);
                }
                isPaused=true;
            }
        });

        ImageView buttonLeft = (ImageView) view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paramos la animación del gifImageView
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) ){
                    String ediTextText2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ediTextText2);
                }
                isPaused=true;
            }
        });

        ImageView buttonRight = (ImageView) view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that any running timer cancels on its next tick and never
                // reaches onFinish while P2 is shown.
                isPaused = true;
                isCanceled = true;
            if (sharedPref.getBoolean("voz", true) ){
                String ediTextText3 = getResources().getString(R.string.pausa);
                String comentarioSiguiente = ejercicioNext;
                ttsManager.initQueue(ediTextText3+comentarioSiguiente);
            }
                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so as the value falls it empties from the other side.
        progressBar.setRotation(180);

        //Establecemos el tiempo del countdownTimer
        textView = view.findViewById(R.id.timer);

        // Created before either timer starts; the listeners that use it can only run after this
        // view has been returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 30 gives 30000 ms, counted down in 100 ms steps.
        long timeInMilliseconds = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 29999 ms is shown as 29.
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused stays as it was, so the countdown still waits
        // for the continue button.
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
        // Any visit to another screen, such as DetailActCls, pauses the countdown.
        isPaused = true;
    }

    /**
     * Reached only when a timer runs out, so the next step is the same as skipping: reset the bar,
     * whistle, speak "pausa" plus the next exercise, then show P2.
     */
    private void onCountdownFinish() {
        // Establecer el valor de la barra de progreso en 0 al finalizar el tiempo
        progressBar.setProgress(0);
        // "pito" defaults to true, so the whistle plays unless the user turned it off.
        if (sharedPref.getBoolean("pito", true) )
            SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true) ){
            String ediTextText1 = getResources().getString(R.string.pausa);
            String comentarioSiguiente = ejercicioNext;
            ttsManager.initQueue(ediTextText1+comentarioSiguiente);
            }
        loadFragment(new P2());
    }

    /**Metodo para cargar un nuevo fragment en los frame_layout*/
    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached, so this has to run while
        // the fragment is still in its activity.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
