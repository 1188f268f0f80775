/*
 * Shows the eleventh warm-up exercise from WaEnt03's static fields and counts down one series of
 * WaEnt03.timeSerie seconds. The countdown state is three fields shared by every timer this
 * fragment creates: isPaused, isCanceled and timeRemaining. Handlers never stop a timer
 * themselves; they set a flag, and the next tick cancels the timer. Continue builds a new timer
 * from timeRemaining. Reaching zero or pressing right leads to P12, while left reloads P11, each
 * optionally preceded by a whistle or a spoken name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p.P12;

public class M11 extends Fragment {
    public M11() {
        // Required empty public constructor
    }
    /**
     * ejercicio and the media links describe this screen. ejercicioNext is only spoken when moving
     * on to P12.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Seconds per series. It is used both for the timer length and as the progress divisor, so it
     * must not be 0.
     */
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * The screen starts unpaused. Pause, info, onPause, left and right set this flag, and only
     * continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right. Once set, the current timer cannot keep ticking.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick. Before the first tick it stays 0, so continue pressed that early
     * starts a zero-length timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entries 11 describe this screen; entry 12 gives the name announced next.
        ejercicio = WaEnt03.ejercicio11;
        desc = WaEnt03.desc11;
        gif = WaEnt03.gif11;
        video = WaEnt03.video11;
        ejercicioNext=WaEnt03.ejercicio12;

        TextView tituloTextView = rootview.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootview.findViewById(R.id.gifImageView); //el id del componente gf

        Glide.with(this).load(gif).into(gifImageView);

        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView imageView = rootview.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8); // Establecer el recurso de imagen

        int height = 100; // Altura deseada en píxeles
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams(); // Obtener los parámetros de diseño de la ImageView


        layoutParams.height = height; // Actualizar los parámetros de diseño con la altura deseada


        LinearLayout layoutInfo = rootview.findViewById(R.id.info);

        // Viewing details stops the GIF and pauses the countdown. DetailActCls gets the values
        // under titulo, desc, gif and video.
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused= true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });


        // An unset voz or pito preference counts as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timeSerie that is not integer text makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(WaEnt03.timeSerie);

        ImageView iContinuar = (ImageView) rootview.findViewById(R.id.continuar);
        // Resumes from the saved remaining time: pausing at 7300 ms left creates a new timer of
        // 7300.
        iContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                // Clearing both flags first matters, because the new timer's ticks cancel it while
                // either flag is set.
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Quitar la cancelación del temporizador
                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds: 7300 ms becomes 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso de la barra
                            int progress = (int) (millisUntilFinished / (duration*10));
                            // The percentage left is remaining ms over duration*10. With duration
                            // 20 the divisor is 200, so 10000 ms gives 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // The only place a timer stops early; it runs on the first tick after
                            // a flag is set.
                            this.cancel(); // Cancelar el temporizador si se cancela o se pausa
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start(); // Iniciar el temporizador

                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView iPause = (ImageView) rootview.findViewById(R.id.pausa);
        // Pausing speaks sn_pause when voz is on and sets the flag. The running timer then ends on
        // its next tick, keeping timeRemaining for continue.
        iPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(text);
                }
                isPaused = true; // Pausar el temporizador

            }
        });

        ImageView iLeft = (ImageView) rootview.findViewById(R.id.left);
        // Going back marks the timer cancelled, speaks this exercise's own name, and shows P11.
        iLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(text+ejercicio);
                }

                loadFragment(new P11());

            }
        });

        ImageView iRight = (ImageView) rootview.findViewById(R.id.right);
        // Moving forward stops the timer the same way and shows P12 after speaking the next
        // exercise's name.
        iRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(text+ejercicioNext);
                }

                loadFragment(new P12());

            }
        });

        progressBar = rootview.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180f); // Girar la barra de progreso 180 grados
        textView = rootview.findViewById(R.id.timer);



        // Built before onCreateView returns, so it exists before any handler or onCountdownFinish
        // uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());




        // Seconds to milliseconds, so 20 becomes 20000.
        int secondsInMilli = duration * 1000;

        // The full-length timer. It shares the flags and timeRemaining with any later timer made
        // by continue.
        CountDownTimer timer = new CountDownTimer(secondsInMilli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso de la barra
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    this.cancel(); // Cancelar el temporizador si se cancela o se pausa
                }
            }
            @Override
            public void onFinish() {

                onCountdownFinish();

            }
        };

        timer.start(); // Iniciar el temporizador





        return rootview;


    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the animation does not resume the countdown.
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
        // The flag set here stays set until continue is pressed.
        isPaused = true; // Pausar el temporizador
    }

    /**
     * When a timer ends, the bar goes to 0, the whistle plays if pito is on, the next name is
     * spoken if voz is on, and P12 replaces this screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.pausa);

            ttsManager.initQueue(text+ejercicioNext);
        }

        loadFragment(new P12());

    }

    /**
     * Swaps the fragment shown in R.id.content_main. It needs an attached fragment, because
     * getActivity() supplies the fragment manager.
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
