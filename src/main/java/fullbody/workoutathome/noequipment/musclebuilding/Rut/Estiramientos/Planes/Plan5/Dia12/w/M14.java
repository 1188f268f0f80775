/*
 * Drives the timed screen for the fourteenth exercise of Dia12. It takes its name, description,
 * gif and video from Dia12, uses ejercicio15 for the spoken cue and wires detail, continue, pause,
 * left and right. It then starts a countdown of Dia12.timeSerie seconds. Every timer, the handlers
 * and onPause coordinate through isPaused, isCanceled and timeRemaining, and a timer calls
 * cancel() on the first tick after a flag is raised. A finished countdown or the right button
 * leads to P15, and the left button leads to P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P15;

public class M14 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * ejercicioNext only feeds the cue spoken when moving on to P15.
     */
    String ejercicio,gif,desc,video,ejercicioNext;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    /**
     * Flags read by every timer tick. timeRemaining is the resume point for continue, in
     * milliseconds.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Values are copied when the view is created, so a screen already built keeps them even if
        // Dia12 changes.
        ejercicio = Dia12.ejercicio14;
        desc = Dia12.desc14;
        gif = Dia12.gif14;
        video = Dia12.video14;
        ejercicioNext = Dia12.ejercicio15;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots captured by the anonymous detail listener.
        String titu_dos = ejercicio;
        String desc_dos = desc;
        String gif_dos = gif;
        String video_dos = video;

        ImageView whats = view.findViewById(R.id.ejer14);
        whats.setImageResource(R.drawable.ic_tool_8);

        // A fixed 100 raw pixels on the ejer14 icon, independent of density.
        int heightInPixels = 100;
        ImageView imageView = view.findViewById(R.id.ejer14);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = heightInPixels;

        //detail
        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Showing details halts the countdown. Only continue restarts it, even though
                // onStart restarts the gif.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu_dos);
                intent.putExtra("desc",desc_dos);
                intent.putExtra("gif",gif_dos);
                intent.putExtra("video",video_dos);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds per series. A non-integer timeSerie makes parseInt throw, and the progress
        // math divides by duration*10, so the value must be positive.
        duration = Integer.parseInt(Dia12.timeSerie);

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resets both flags first, because the fresh timer cancels itself on any tick that still
        // sees one set.
        continuar.setOnClickListener(v -> {

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Milliseconds saved by the last live tick. After a pause at 12400 ms left, the new
            // timer runs 12400 ms.
            long timeToRun = timeRemaining;

            new CountDownTimer(timeToRun, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent left: duration 20 and 5000 ms left give 5000 / 200 = 25.
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        // Updated on each unpaused tick, so a pause costs at most 100 ms.
                        timeRemaining = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            if (sharedPref.getBoolean("voz", true)) {

                String  text  = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
        });

        //Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        // Raises the flag only. The running timer cancels itself on its next tick.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {

                String  text  = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            isPaused = true;
        });

        //Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(v -> {
            // Stopping the timer before the swap keeps it from reaching onCountdownFinish and
            // loading P15 after the user went back.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {

                String  text  = getResources().getString(R.string.pausa);
                String  item  = ejercicio;
                ttsManager.initQueue(text+ item);
            }
            // Returns to P14 and repeats this exercise's name in the cue.
            loadFragment(new P14());
        });
        //Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            // Same flags as left, then the same target and cue as a finished countdown.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {

                String  text  = getResources().getString(R.string.pausa);
                String  item  = ejercicioNext;
                ttsManager.initQueue(text+ item);
            }
            loadFragment(new P15());
        });

        // Progress bar + count
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar shrinks toward the opposite side.
        progressBar.setRotation(180);

        // These views and the TTS manager must exist before the first timer below starts ticking.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // int product widened to long: 20 seconds becomes 20000 ms.
        long millisInFuture = duration*1000;

        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only, and the timer waits for continue.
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
        // Going to the background stops the countdown on its next tick and keeps timeRemaining.
        isPaused = true;
    }
    /**
     * Reached from either timer. It empties the bar, whistles when "pito" is on (default true),
     * speaks the next exercise when "voz" is on, and then shows P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String  text  = getResources().getString(R.string.pausa);
            String  item  = ejercicioNext;
            ttsManager.initQueue(text+ item);
        }
        loadFragment(new P15());

    }

    /**
     * Needs an attached fragment, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        // Obtén el administrador de fragmentos de la actividad
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplaza el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);

        // Aplica la transacción
        transaction.commit();
    }

}
