/*
 * Runs one timed exercise screen of a day plan, using Dia05's fields for exercise 14. It shows the
 * name, GIF and tool icon, and counts down Dia05.timeSerie seconds on a progress bar and a seconds
 * label. Taps and onPause never hold the timer; they set isPaused or isCanceled, and the timer
 * cancels itself on its next tick. The last ticked milliseconds are kept in timeRemaining for
 * continuar to resume from. Reaching zero or tapping the right arrow announces the next exercise
 * and loads P15, and the left arrow loads P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P15;

public class M14 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Filled from Dia05 on every view creation; ejercicioNext names exercise 15 and is used in the
     * forward announcements.
     */
    String gif, video, desc, ejercicio, ejercicioNext;
    /**
     * A shared stop signal set by pause, info, both arrows and onPause; every running timer checks
     * it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow leaves the screen and cleared by continuar, so a navigation always
     * stops the countdown.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Holds the last unpaused tick in milliseconds and is the starting point for continuar; it is
     * 0 before the first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Dia05 statics are read only here, so the screen reflects their values at view creation.
        ejercicio = Dia05.ejercicio14;
        desc = Dia05.desc14;
        gif = Dia05.gif14;
        video = Dia05.video14;
        ejercicioNext = Dia05.ejercicio15;
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Locals captured by the info listener; they keep the values from view creation.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageViewToolEjer = view.findViewById(R.id.ejer14);
        imageViewToolEjer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageViewToolEjer.getLayoutParams();
        int heightInPixels = 100;
        // Sets the exercise-14 icon height to 100 raw pixels by editing its layout params, which
        // still works because layout has not happened yet.
        layoutParams.height = heightInPixels;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is not restarted on return from DetailActCls; isPaused stays true
                // until continuar is pressed.
                isPaused = true; // Pausa la cuenta regresiva
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Each announcement re-reads "voz" or "pito", which default to true, so preference changes
        // apply right away.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TEMPORIZADOR
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                // Clearing the flags first lets the new timer tick; it restarts from
                // timeRemaining, so 8300 ms left shows 8 and a bar of 8300/(duration*10).
                isPaused = false;
                isCanceled = false;

                // Reanudar la cuenta regresiva desde donde se quedó
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates to whole seconds: 8300 ms becomes "8".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to 0 to 100: with duration 20 the divisor is
                            // 200, and 10000 ms gives 50. A duration of 0 would throw
                            // ArithmeticException from the division by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llama al método cuando la cuenta regresiva finaliza
                    }
                }.start();
                // ttsManager is created before onCreateView returns, so it already exists when any
                // tap runs.
                if (sharedPref.getBoolean("voz", true)) {
                    String thetext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(thetext);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la cuenta regresiva
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String thetext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(thetext);
                }
                // The timer cancels on its next tick, and timeRemaining keeps the last value it
                // stored.
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                isPaused = true;
                // Both flags stop the countdown so it does not run on after this fragment is
                // replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String content = ejercicio;
                    // The pausa text and the current exercise name are joined directly, with no
                    // space added.
                    String combinedText = text + content;
                    ttsManager.initQueue(combinedText);
                }

                // Back leads to P14, while forward and the countdown's end both lead to P15.
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la cuenta regresiva

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The same announcement as onCountdownFinish, so skipping ahead sounds like
                    // finishing.
                    String content = ejercicioNext;
                    String combinedText = text + content;
                    ttsManager.initQueue(combinedText);
                }

                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        // Must be assigned before the timer below starts, because each tick writes to the bar and
        // the label.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the falling percentage drain in the opposite direction
        // from the bar's default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is seconds from parsing Dia05.timeSerie, which throws NumberFormatException for
        // a non-numeric string; 45 seconds gives 45000 ms.
        int durationInMilliseconds = duration * 1000; // Convertir el tiempo total a milisegundos

        // Starts counting at view creation; only the flags or reaching zero end it.
        new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Llama al método cuando la cuenta regresiva finaliza
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Animation starts whenever the fragment becomes visible, even while the countdown is
        // paused.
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
        // Leaving the screen pauses through the flag; on return the user must press continuar to
        // resume from timeRemaining.
        isPaused = true; // Pausar el temporizador cuando el fragmento se pausa
    }
    // Método que se ejecuta cuando la cuenta regresiva finaliza
    private void onCountdownFinish() {
        // Runs only after an uncancelled countdown reaches zero. It empties the bar, whistles if
        // "pito" is on, speaks the next exercise if "voz" is on, and replaces this screen with
        // P15.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String text = getResources().getString(R.string.pausa);
            String content = ejercicioNext;
            String combinedText = text + content;
            ttsManager.initQueue(combinedText);
        }

        Fragment fragment = new P15();
        loadFragment(fragment);
    }
    public void loadFragment(Fragment fragment) {
        // Swaps the host activity's R.id.content_main to the given fragment; getActivity() must be
        // non-null, and commit() is applied asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
