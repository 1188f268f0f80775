package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed screen for the first exercise of the day. It counts down Dia01ActTime.timeSerie seconds,
 * then switches to the pause fragment P2 and announces the next exercise.
 */
public class M1 extends Fragment {
    /**
     * Null until onCreateView creates it near the end; every initQueue call is in a click handler
     * or a timer callback, which run later.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise. If it were 0, every onTick would divide by duration * 10 = 0 and throw
     * ArithmeticException.
     */
    private int duration;
    /**
     * isPaused is set by pausa, left, right, the details button and onPause; only continuar clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Both flags are only read inside onTick, so a running timer stops itself on its next tick,
     * within 100 ms, once either flag is set.
     */
    private boolean isCanceled = false; // Add a flag to track if the timer is canceled

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Holds the milliseconds left at the last unpaused tick, so that "continuar" can start a fresh
     * timer from that point.
     */
    private long timeRemaining = 0; // Variable to store the remaining time

    /**
     * Copied once from Dia01ActTime in onCreateView; later changes to those static fields do not
     * reach this fragment.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // DECLARAR Y EXTRAER VALORES
        ejercicio = Dia01ActTime.ejercicio01;
        desc = Dia01ActTime.desc01;
        gif = Dia01ActTime.gif01;
        video = Dia01ActTime.video01;

        // The name spoken during the rest, when the timer ends or the exercise is skipped.
        ejercicioNext = Dia01ActTime.ejercicio02;



        // NOMBRE Y DESC EJERCICIO
        TextView tituloClase = (TextView) view.findViewById(R.id.titulo);
        tituloClase.setText(ejercicio);


        // DECLARAR GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment, so the request is cleared when the
        // fragment's view goes away.
        Glide.with(this).load(gif).into(gifImageView);


        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // DEFINIR CADA ÍCONO QUE APARECE SEGÚN LOS IMPLEMENTOS
        ImageView ej1 = (ImageView) view.findViewById(R.id.ejer1);
        ej1.setImageResource(R.drawable.ic_tool_8);
        // Assigning to the existing layout params without requestLayout relies on a layout pass
        // that has not happened yet. That is the case here because the view is still being
        // created.
        ej1.getLayoutParams().height = 100;

        // ABRIR DETAILS
        LinearLayout btnDetail = (LinearLayout) view.findViewById(R.id.info);
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DETENER EL GIF PARA CARGAR LOS DETALLES
                gifImageView.stopAnimation();

                // CONTROLAR QUE EL TIMER DEJE DE AVANZAR
                isPaused = true;

                // ABRIR DETALLES DEL EJERCICIO
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls reads these extras by key, so the key names have to match the ones
                // it looks up.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                // Returning from the details screen does not restart the count: nothing clears
                // isPaused on the way back, so only continuar resumes it.
                startActivity(intent);
            }
        });

        //-------------SOUND-FUNCTIONS------------------
        // INICIALIZAR Y EXTRAER VALORES "ON" "OFF" GUARDADOS EN LA APP
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // TIMER POR SEGUNDOS DE CADA EJERCICIO
        duration = Integer.parseInt(Dia01ActTime.timeSerie);


        // SALTAR PAUSA
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // DESPAUSAR
                isPaused = false;
                // AVANZAR
                isCanceled = false;
                // RECOUNT
                long timeRemainingCopy = timeRemaining; // Initial time remaining when paused

                // A new timer is started on every tap. A tap while the timer is still running does
                // not cancel the running one, so both keep ticking and both reach onFinish.
                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if not paused and not canceled before updating UI and time remaining
                            // Integer division truncates, so 29950 ms shows 29 and the whole last
                            // second shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress runs 100 to 0: with duration 30, 15000 ms left / 300 =
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only on unpaused ticks, so the value kept at a pause can be
                            // up to one 100 ms tick more than what was truly left.
                            timeRemaining = millisUntilFinished; // Set timeRemaining to the current value

                        } else {
                            // cancel() is called from inside onTick, so a paused timer is
                            // discarded rather than suspended. Resuming always creates a new one.
                            cancel(); // Cancel the timer if it is paused or canceled
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //-----------------TEXT TO SPEECH-------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    // speak a phrase
                    String phrase = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView, before any click can
                    // happen, so it is not null here.
                    ttsManager.initQueue(phrase);
                }
            }
        });


        // PAUSAR
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // The running timer notices isPaused only at its next tick and cancels itself then;
        // timeRemaining keeps the value from the tick before.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                //-----------------TEXT TO SPEECH-------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    // speak a phrase
                    String phrase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);
                }

                // PAUSAR EL ESTADO DEL TIMER
                isPaused = true;
            }
        });

        // PAUSA
        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Same as pausa: stops the GIF, announces the pause and sets isPaused.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                //-----------------TEXT TO SPEECH-------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    // speak a phrase
                    String phrase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);
                }

                // PAUSAR EL ESTADO DEL TIMER
                isPaused = true;
            }
        });


        // PARO
        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skipping goes straight to P2; the running timer sees isCanceled at its next tick and
        // cancels, so it does not load P2 a second time.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PAUSAR
                isPaused = true;

                // CANCELAR
                isCanceled = true;

                //-----------------TEXT TO SPEECH-------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    // speak a phrase
                    String phrase = getResources().getString(R.string.pausa);
                    String phrase2 = ejercicioNext;
                    // The pause phrase and the next exercise's name are joined with no separator,
                    // so any spacing has to come from the R.string.pausa text.
                    ttsManager.initQueue(phrase + phrase2);
                }

                // IR A FRAGMENTO DE PAUSA
                loadFragment(new P2());
            }
        });



        // PROGRESSBAR
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // progressbar rotated
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created after all listeners are set but before the first timer starts, so its callbacks
        // can already speak.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds are converted to milliseconds, for example 30 gives 30000 ms with a tick every
        // 100 ms.
        long tiempo = (duration * 1000);
        // The first count starts here, when the view is created, not in onStart.
        new CountDownTimer(tiempo, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if not paused and not canceled before updating UI and time remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Set timeRemaining to the current value
                } else {
                    cancel(); // Cancel the timer if it is paused or canceled
                }
            }

            // onFinish is skipped when cancel() has already run, so a paused or skipped exercise
            // never triggers the whistle or moves on to the next fragment twice.
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart(){
        super.onStart();
        // Start animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        // Stop animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        // Leaving the screen pauses the count; coming back does not resume it.
        super.onPause();
        // Stop animation
        gifImageView.stopAnimation();
        // PAUSA CUANDO SALE LA APP
        isPaused = true;
    }


    /**
     * This can run after the fragment is detached. In that case getContext() and getActivity()
     * return null and getResources() throws.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        //----------------WHISTLE---------------------------
        if (sharedPref.getBoolean("pito", true)) {
            // Whistle and voice default to on when the "pito" or "voz" keys have never been saved.
            SoundPool.playWhistle(getContext());
        }

        //-----------------TEXT TO SPEECH-------------------------
        if (sharedPref.getBoolean("voz", true)) {
            // speak a phrase
            String phrase = getResources().getString(R.string.pausa);
            String phrase2 = ejercicioNext;
            ttsManager.initQueue(phrase + phrase2);
        }

        // LEVANTAR AL FRAGMENTO SIGUIENTE
        loadFragment(new P2());
    }


    /**
     * Replacing R.id.content_main removes this fragment, so its view and listeners go away after
     * commit. getActivity() is null once the fragment is detached, which makes this call throw.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() throws IllegalStateException if the activity state has already been saved.
        fragmentTransaction.commit(); // save the changes

    }
}
