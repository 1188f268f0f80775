package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Countdown for the day's first exercise. When time runs out or the user skips, it swaps itself
 * for P2 in the host container.
 */
public class ExerciseTimerFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * A running CountDownTimer checks these flags on every tick and cancels itself when either one
     * is set. This is how pausing and skipping stop a timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that counted. Resuming starts a new timer from this
     * value.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia06ActTime.ejercicio01;
        desc = Dia06ActTime.desc01;
        gif = Dia06ActTime.gif01;
        video = Dia06ActTime.video01;

        ejercicioNext = Dia06ActTime.ejercicio02;

        TextView mTitulo = (TextView) rootView.findViewById(R.id.titulo);
        mTitulo.setText(ejercicio);


        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titulo = ejercicio;
        String description = desc;
        String gif_ = gif;
        String video_ = video;

        ImageView ejer1 = (ImageView) rootView.findViewById(R.id.ejer1);
        int Imagen1 = R.drawable.ic_tool_8;
        ejer1.setImageResource(Imagen1);
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        // The value is in raw pixels, not dp, so its physical size differs from one screen density
        // to another.
        layoutParams.height = 100; // Establecer la altura en píxeles

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar y abrir la pantalla de detalle del ejercicio
                gifImageView.stopAnimation();
                // Pausing before opening the detail screen stops the timer, so the exercise does
                // not run out while that screen is shown. The user must press continue afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Traspasar datos
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif_);
                intent.putExtra("video", video_);

                // Iniciar el activity
                startActivity(intent);
            }
        });

        // Obtener la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // timeSerie must hold digits only, or parseInt throws and the fragment never appears. A
        // value of 0 would make the progress divisor below zero.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);


            ImageView continuar = rootView.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each press of continue starts a new timer from timeRemaining. If the old one
                    // has not ticked since the flags were cleared, it does not cancel itself, and
                    // two timers then count down together.
                    gifImageView.startAnimation();

                    isPaused=false;
                    isCanceled = false;
                    long countdownTimeInMillis = timeRemaining;
                    new CountDownTimer(countdownTimeInMillis, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Actualizar el TextView con el tiempo restante
                            if(isPaused==false&&isCanceled==false){
                                textView.setText(String.valueOf(millisUntilFinished / 1000));

                                // The bar runs from 0 to 100: ms / (duration*10) gives a
                                // percentage. For example, with duration 30 and 15000 ms left,
                                // 15000 / 300 = 50.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);

                                timeRemaining=millisUntilFinished;

                            }else {
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Realizar alguna acción cuando el temporizador haya terminado
                            onCountdownFinish();
                        }
                    }.start();

                    // Verificar si la voz está activada
                    if (sharedPref.getBoolean("voz", true)) {
                        // Obtener el texto del anuncio de voz desde los recursos de cadena
                        String voiceAnnouncement = getResources().getString(R.string.sn_weiter);

                        // Llamar al helper de voz para leer el anuncio
                        ttsManager.initQueue(voiceAnnouncement);

                    }

                }
            });


            ImageView pausa = rootView.findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    gifImageView.stopAnimation();

                    // Verificar si la voz está activada
                    if (sharedPref.getBoolean("voz", true)) {
                        // Obtener el texto del anuncio de voz desde los recursos de cadena
                        String voiceAnnouncement = getResources().getString(R.string.sn_pause);

                        // Llamar al helper de voz para leer el anuncio
                        ttsManager.initQueue(voiceAnnouncement);

                    }

                    isPaused=true;



                }
            });

            ImageView left = rootView.findViewById(R.id.left);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    gifImageView.stopAnimation();

                    // Verificar si la voz está activada
                    if (sharedPref.getBoolean("voz", true)) {
                        // Obtener el texto del anuncio de voz desde los recursos de cadena
                        String voiceAnnouncement = getResources().getString(R.string.sn_pause);

                        // Llamar al helper de voz para leer el anuncio
                        ttsManager.initQueue(voiceAnnouncement);

                    }

                    isPaused=true;



                }
            });

            ImageView right = rootView.findViewById(R.id.right);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Setting isCanceled as well stops the running timer at its next tick, so it
                    // cannot finish later and load the pause fragment a second time.
                    isPaused=true;
                    isCanceled = true;

                    // Verificar si la voz está activada
                    if (sharedPref.getBoolean("voz", true)) {
                        // Obtener el texto del anuncio de voz desde los recursos de cadena
                        String voiceAnnouncement = getResources().getString(R.string.pausa);

                        // Llamar al helper de voz para leer el anuncio
                        ttsManager.initQueue(voiceAnnouncement+ejercicioNext);

                    }

                    loadFragment(new P2());




                }
            });



        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation of 180 makes the bar empty in the opposite direction as the value drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // ttsManager is created here, after the click listeners are set but before any of them can
        // run. Those listeners would throw if a tap came while it was still null.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Definir el tiempo de cuenta regresiva en milisegundos
        long countdownTimeInMillis = duration * 1000;
        // The interval is 100 ms, so the progress bar moves smoothly, while the number shown
        // changes only once per whole second.
        new CountDownTimer(countdownTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el TextView con el tiempo restante
                if(isPaused==false&&isCanceled==false){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining=millisUntilFinished;

                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Realizar alguna acción cuando el temporizador haya terminado
                onCountdownFinish();
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen sets isPaused, so the timer stops at its next tick. The user must press
     * continue after coming back.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused=true;
    }

    private void onCountdownFinish() {
        // Acciones a realizar cuando el temporizador haya terminado
        progressBar.setProgress(0); // Vaciar la barra de progreso

        // Verificar si el sonido del silbato está activado
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido del silbato
            SoundPool.playWhistle(this.getContext());
        }

        // Verificar si la voz está activada
        if (sharedPref.getBoolean("voz", true)) {
            // Obtener el texto del anuncio de voz desde los recursos de cadena
            String voiceAnnouncement = getResources().getString(R.string.pausa);

            // Llamar al helper de voz para leer el anuncio
            ttsManager.initQueue(voiceAnnouncement+ejercicioNext);

        }


        loadFragment(new P2());


    }



    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment has detached. A timer finishing after that
        // point would throw here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
