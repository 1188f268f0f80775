/*
 * Shows the fifth exercise of the Ent10 routine as a timed fragment, with data read from
 * Ent10Activity's static fields. A countdown of timeSerie seconds updates a label and a reversed
 * progress bar every 100 ms, then whistles, announces the next exercise and swaps to P6. Pause,
 * exit, details and onPause all raise isPaused, which the running timer checks on each tick before
 * cancelling itself. Continue starts a new timer from timeRemaining. Exit goes to P5 and skip goes
 * to P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds from Ent10Activity.timeSerie, used both for the timer length and as
     * the progress divisor base.
     */
    private int duration;

    /**
     * Current and next exercise strings. The field ejercicio is hidden in onCreateView by a local
     * ImageView of the same name.
     */
    String ejercicio, video, gif, desc, ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Created after the listeners are registered. That is enough, because it is only read inside
     * click handlers and timer callbacks.
     */
    private TTSManager ttsManager = null;
    /**
     * The shared stop signals that each timer tick checks. Raising either one cancels the live
     * timer within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds reported by a running tick, and the starting point for a restarted timer.
     * It is 0 before the first tick.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ent10Activity's static exercise fields must already hold values when this view is
        // created.
        ejercicio = Ent10Activity.ejercicio05;
        desc = Ent10Activity.desc05;
        gif = Ent10Activity.gif05;
        video = Ent10Activity.video05;
        ejercicioNext = Ent10Activity.ejercicio06;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies captured by the details listener. After the next line, the name ejercicio
        // refers to the ImageView, not the String field.
        String tituloDet = ejercicio, descDet = desc, gifDet = gif, videoDet = video;

        // Highlights slot five with an icon. The height of 100 raw pixels is written into the
        // existing params object.
        ImageView ejercicio = view.findViewById(R.id.ejer5);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout detalles = view.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen leaves the count paused. The user resumes it with continue
                // after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloDet);
                intent.putExtra("desc", descDet);
                intent.putExtra("gif", gifDet);
                intent.putExtra("video", videoDet);
                startActivity(intent);

            }
        });

        // The preference keys "voz" and "pito" are looked up on each use and default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown here if timeSerie does not parse as an int, so
        // onCreateView never returns a view.
        duration = Integer.parseInt(Ent10Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it. Example: a pause with 8300 ms left resumes at 8300 ms.
                gifImageView.startAnimation();
                isPaused = false; // Reanudar la cuenta regresiva
                isCanceled = false; // Restablecer la cancelación
                long remainingTime = timeRemaining; // Obtener el tiempo restante almacenado
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar la cuenta regresiva actual si se cancela
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(say);
                }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is raised. The live timer cancels on its next tick, and
                // timeRemaining holds the previous tick's value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }

                isPaused = true; // Pausar la cuenta regresiva
            }
        });

        ImageView salir = view.findViewById(R.id.left);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised first so that this fragment's timer cannot reach onFinish
                // and replace P5 with P6.
                isPaused = true; // Pausar la cuenta regresiva al salir del fragmento
                isCanceled = true; // Establecer la cancelación

                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.pausa);
                    // M5.this reaches the String field, which the local ImageView ejercicio hides
                    // in this scope.
                    ttsManager.initQueue(say + M5.this.ejercicio);
                }

                loadFragment(new P5());
            }
        });

        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta regresiva al salir del fragmento
                isCanceled = true; // Establecer la cancelación

                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(say + ejercicioNext);
                }

                // Skip goes to the same screen as a finished countdown, but with no whistle.
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The multiplication happens in int before it is widened to long.
        long durationInMillis = duration * 1000;

        // The seconds label uses integer division, so 4999 ms shows 4.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar la cuenta regresiva actual si se cancela
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Gives the percentage left. For a 20-second set the divisor is 200, so 20000 ms
                // gives 100 and 5000 ms gives 25.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The count pauses whenever the fragment pauses. With no onResume override, only the
        // continue button restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is forced to 0 so it ends empty regardless of the final tick.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String say = getResources().getString(R.string.pausa);
            ttsManager.initQueue(say + ejercicioNext);
        }

        loadFragment(new P6());
    }

    /**
     * Replaces content_main without a back-stack entry, so Back skips this screen. The commit is
     * applied asynchronously.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
