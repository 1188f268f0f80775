package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed exercise screen for one exercise of the day. It runs a countdown, shows the exercise GIF
 * and moves to the rest screen before or after it. Pausing is done through the isPaused and
 * isCanceled flags, not by holding on to the timer.
 */
public class M2 extends Fragment {
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Read from static fields of Dia02ActTime, so this screen always shows the second exercise and
     * announces the third as next.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private int duration;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Get the exercise data from the day activity
        ejercicio = Dia02ActTime.ejercicio02;
        desc = Dia02ActTime.desc02;
        gif = Dia02ActTime.gif02;
        video = Dia02ActTime.video02;
        ejercicioNext = Dia02ActTime.ejercicio03;

        // Set the title text to the exercise name
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies are kept for the info click listener. The fields themselves could change
        // before the click happens.
        final String titulo2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;


        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // Obtener los parámetros de layout de la imagen
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();

        // Establecer el alto personalizado
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codigo p cambiar de activity a detail
                gifImageView.stopAnimation();
                // Stops the running countdown at its next tick. After returning from the detail
                // screen, the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });


        // Load the shared preferences

        // Retrieve the exercise duration from the day activity
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a whole number of seconds. A non-numeric value throws
        // NumberFormatException while the view is being created.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        // Reanuda el reloj
        ImageView boton = view.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each resume builds a new timer from the last saved timeRemaining. The old timer
                // already cancelled itself once it saw isPaused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // timeRemaining is only updated on unpaused ticks, so the resume starts from the
                // last value shown, within about 100 ms.
                long duration = timeRemaining;
                long interval = 100; // actualizar cada 100 ms
                CountDownTimer timer = new CountDownTimer(duration, interval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Si no está pausado ni cancelado, continúa con la cuenta regresiva
                            textView.setText(String.valueOf((millisUntilFinished/ 1000)));
                            // The whole-run length is used as the base, not the remaining time.
                            // This keeps the bar on the same scale after a resume. With 30 s:
                            // 15000 / (30*10) = 50.
                            int progress = (int) (millisUntilFinished / (M2.this.duration*10)); // calcular el progreso en porcentaje
                            progressBar.setProgress(progress); // actualizar la barra de progreso
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está pausado o cancelado, detiene la cuenta regresiva
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // cuando la cuenta regresiva llega a cero
                        onCountdownFinish();
                    }
                };
                // The voice prompt is queued after the timer starts, so speech does not delay the
                // countdown.
                timer.start();
                //Voice message
                if (sharedPref.getBoolean("voz", true)) {
                    String quieres = getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(quieres);
                }
            }
        });



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // The timer itself is not touched here. It notices this flag on its next tick
                // (within 100 ms) and cancels.
                isPaused = true;
            }
        });

        // Follows are the navigation for next and before activities
        // For the navigation left

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the timer stops before the screen is replaced. Otherwise
                // it could reach onFinish and navigate a second time.
                isCanceled = true;
                // This navigates to the before and also excecutes the voice
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // The method loadFragment is use to navigate to the next and back activities
                loadFragment(new P2());
            }
        });


        // For the navigation right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // This navigates to the next and also excecutes the voice
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                // The method loadFragment is use to navigate to the next and back activities
                loadFragment(new P3());
            }
        });

        //Setup of the progress bar and text
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that a falling value empties it from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Setup the voice and the timer
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: timeSerie "30" gives 30 * 1000 = 30000 ms.
        long durationRel = duration*1000; // duración de la cuenta regresiva en milisegundos
        long interval = 100; // actualizar cada 100 ms
        CountDownTimer timer = new CountDownTimer(durationRel, interval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Si no está pausado ni cancelado, continúa con la cuenta regresiva
                    textView.setText(String.valueOf((millisUntilFinished/ 1000)));
                    // 100 percent at the start: 30000 / (30*10) = 100. It reaches 0 at the end.
                    int progress = (int) (millisUntilFinished / (duration*10)); // calcular el progreso en porcentaje
                    progressBar.setProgress(progress); // actualizar la barra de progreso
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado o cancelado, detiene la cuenta regresiva
                    cancel();
                }
            }

            public void onFinish() {
                // Acción a realizar cuando la cuenta regresiva llega a cero
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }


    //Control del GIF cuando yo pauso, o salgo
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
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment stops the countdown as well as the GIF. It is not restarted
        // automatically when the fragment resumes.
        isPaused = true;
    }




    /**
     * Runs only when a timer reaches zero without being cancelled. It plays the whistle and the
     * voice prompt, depending on preferences, and then opens the P3 rest screen.
     */
    private void onCountdownFinish() {
        // Al terminar el ejercicio, avisa y pasa a la siguiente pausa
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        loadFragment(new P3());
    }


    // Esta se utiliza para moverse entre fragmentos de la rutina
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main. This fragment is destroyed, and its timer keeps
        // only the flags it has already seen.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
