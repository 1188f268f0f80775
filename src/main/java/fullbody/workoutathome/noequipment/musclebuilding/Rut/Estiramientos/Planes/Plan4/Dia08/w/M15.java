/*
 * Runs the timed screen for the Dia08 exercise numbered 15, the last one in this sequence. It
 * shows the exercise name and GIF and counts down Dia08.timeSerie seconds on a label and progress
 * bar, with pause and resume handled through the shared isPaused, isCanceled and timeRemaining
 * fields. The right button is hidden, so the only ways out are the left button, which goes to P15,
 * and the end of the countdown. When the countdown ends it shows and speaks the end text and
 * replaces itself with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.exercise.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Seconds per set, from Dia08.timeSerie. It is used for the timer length and to scale progress
     * into a percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Either flag makes the running timer cancel itself on its next tick. Only the left button
     * sets isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the most recent live tick. Continue restarts the countdown from here.
     */
    private long timeRemaining = 0;

    /**
     * There is no next-exercise name, because the finish step speaks the end text instead.
     */
    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio15;
        desc = Dia08.desc15;
        gif = Dia08.gif15;
        video = Dia08.video15;

        TextView txttitle = view.findViewById(R.id.titulo);
        txttitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        // The height is set in pixels on the layout params before layout, so it takes effect on
        // the first pass.
        ImageView escena = view.findViewById(R.id.ejer15);
        escena.setImageResource(R.drawable.ic_tool_8);
        escena.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown pauses while the detail screen is open, and Continue is needed
                // afterwards.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalEjercicio);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie makes parseInt throw NumberFormatException before any timer is
        // created.
        duration = Integer.parseInt(Dia08.timeSerie);

        //Continue
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la animación del GifImageView
                gifImageView.startAnimation();

                // Reanudar la actividad
                isPaused = false;
                // Clearing both flags first keeps the new timer from cancelling itself on its
                // first tick.
                isCanceled = false;

                // Crear un nuevo CountDownTimer con el tiempo restante
                long timeRemaining = M15.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 40 the divisor is 400, so 40000 ms gives
                            // 100 and 10000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M15.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling stops the timer before onFinish, so a paused screen never
                            // jumps to MFinal.
                            cancel(); // Cancelar el CountDownTimer si está pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voz: Weiter - Continar
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txtvoz = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView, before any click can
                    // reach this listener.
                    ttsManager.initQueue(txtvoz);
                }
            }
        });

        //Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting only isPaused leaves timeRemaining ready for Continue.
                gifImageView.stopAnimation();
                // Voz: Pause - Pausa
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txtvoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtvoz);
                }

                // Pausar la actividad
                isPaused = true;
            }
        });

        //Left - Pause
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the live timer, so it cannot finish later and load
                // MFinal over P15.
                isCanceled = true;

                // Voz: pausa + ejercicio
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txtvoz1 = getResources().getString(R.string.pausa);
                    String txtvoz2 = ejercicio;
                    // The exercise name is appended directly to the pausa string with no
                    // separator.
                    String txtvoz = txtvoz1 + txtvoz2;
                    ttsManager.initQueue(txtvoz);
                }

                //Volver a la Pausa de este Ejercicio
                P15 restFragment15 = new P15();

                //Launch Pause Fragment
                loadFragment(restFragment15);
            }
        });

        //Right - oculto en el último ejercicio
        ImageView right = view.findViewById(R.id.right);
        // With the right button hidden, the only forward path is the countdown reaching zero.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Carga de configuración de texto a voz
        ttsManager = new TTSManager();
        // Speech is set up before the first countdown starts.
        ttsManager.init(getContext());

        // For example, 40 seconds becomes 40000 ms, computed in int and then widened.
        long duration2 = duration * 1000;

        new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The label is truncated, so 1800 ms shows "1".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el CountDownTimer si está pausado o cancelado
                }
            }

            public void onFinish() {
                // onFinish only runs when a timer expires without either flag having cancelled it.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The countdown still waits for Continue.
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
        // Going to the background pauses the countdown, and nothing resumes it automatically.
        isPaused = true;
    }

    /**
     * Closes the last set by showing the end text, stopping the GIF, playing the whistle if "pito"
     * is on and speaking the end text if "voz" is on. It then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Acción PITO - Whistle
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        // Voz - Fin
        Boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String txtvoz = getResources().getString(R.string.end);
            ttsManager.initQueue(txtvoz);
        }

        MFinal mFinal = new MFinal();

        //Launch Final Fragment
        loadFragment(mFinal);
    }

    /**
     * Replaces the content_main container's fragment without a back-stack entry. commit is
     * scheduled, not immediate, and getActivity() must be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
