/*
 * Drives the sixth exercise of the Ent10 routine: it shows the exercise from Ent10Activity's
 * static fields and counts down timeSerie seconds in 100 ms ticks. Each tick refreshes the seconds
 * label, the progress bar and timeRemaining unless isPaused or isCanceled is set, in which case
 * the timer cancels itself. Continue restarts counting from timeRemaining with a new timer.
 * Finishing or skipping loads P7 with a whistle and voice cue, and exit loads P6.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds taken from Ent10Activity.timeSerie. It sizes the timer and the
     * progress divisor.
     */
    private int duration;

    /**
     * Strings for this exercise and the next one. The field ejercicio is hidden in onCreateView by
     * the local ImageView of the same name.
     */
    String ejercicio, video, gif, desc, ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Set only after every listener is attached. This is enough, because those listeners and the
     * timer callbacks run later.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked at the start of every tick. Raising either flag ends the live timer on its next
     * tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick. Continue builds its new timer from this value,
     * which is 0 before any tick.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ent10Activity's static fields must be populated before this fragment inflates.
        ejercicio = Ent10Activity.ejercicio06;
        desc = Ent10Activity.desc06;
        gif = Ent10Activity.gif06;
        video = Ent10Activity.video06;
        ejercicioNext = Ent10Activity.ejercicio07;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Captured copies for the details intent. The next line declares a local ImageView that
        // hides the field ejercicio.
        String tituloDet = ejercicio, descDet = desc, gifDet = gif, videoDet = video;

        // Flags slot six with an icon. The height of 100 raw pixels goes straight into the current
        // layout params.
        ImageView ejercicio = view.findViewById(R.id.ejer6);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        layoutParams.height = 100;


        LinearLayout detalles = view.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the gif and the count stay frozen after the details screen closes, until
                // continue is pressed.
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


        // "voz" and "pito" are read fresh on each use and default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // If timeSerie is not an integer, parseInt throws and no view is produced.
        duration = Integer.parseInt(Ent10Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags first keeps the new timer from cancelling itself on its
                // first tick. Example: a pause at 21700 ms resumes at 21700 ms.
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
                // The flag alone stops counting, on the next tick. timeRemaining keeps the
                // previous tick's value.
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
                // The flags are raised before leaving so that the old timer cannot finish and push
                // P7 over P6.
                isPaused = true; // Pausar la cuenta regresiva al salir del fragmento
                isCanceled = true; // Establecer la cancelación

                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.pausa);
                    // M6.this selects the String field, because the local ImageView ejercicio
                    // shadows it here.
                    ttsManager.initQueue(say + M6.this.ejercicio);
                }

                loadFragment(new P6());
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

                // Same destination as a completed countdown, but without the whistle.
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar empties toward the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Computed in int, then widened to long.
        long durationInMillis = duration * 1000;

        // The label truncates to whole seconds, so 999 ms displays 0.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar la cuenta regresiva actual si se cancela
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Percentage of the set left. For 45 seconds the divisor is 450, so 45000 ms gives
                // 100 and 9000 ms gives 20.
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
        // Any fragment pause also pauses the count. Nothing resumes it automatically, because
        // onResume is not overridden.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is set to 0 so it reads empty no matter what the last tick showed.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String say = getResources().getString(R.string.pausa);
            ttsManager.initQueue(say + ejercicioNext);
        }

        loadFragment(new P7());
    }

    /**
     * Swaps content_main without recording a back-stack entry, so Back does not reopen this
     * exercise. The commit executes asynchronously.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
