/*
 * Runs one timed exercise of a HIIT sequence. onCreateView reads the first exercise's name,
 * description, GIF and video, and the next exercise's name, from static fields of Hiit08Act. It
 * shows them and starts a countdown of Hiit08Act.timeSerie seconds. The countdown, the button
 * handlers and the lifecycle callbacks share isPaused, isCanceled and timeRemaining: pausing sets
 * a flag that the next tick reads and then cancels on, and resuming starts a new countdown from
 * the last recorded time. When the countdown ends or right is tapped, an optional whistle and
 * spoken cue play and P2 replaces this fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p.P2;

public class M1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in whole seconds. It must be positive, because the progress formula divides by
     * duration * 10 and zero would make that divisor zero.
     */
    private int duration;
    /**
     * Copies of the current exercise's texts and media source and of the next exercise's name,
     * filled in onCreateView before any listener or tick can read them.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by pausa, left, info, right and onPause, and cleared only by continuar; a running
     * countdown reads it once per 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button just before the fragment is replaced, so the countdown left
     * behind stops updating this fragment's views.
     */
    private boolean isCanceled = false;
    /**
     * Overwritten on each tick that sees no flag, so after a pause it holds the value from the
     * last tick before the flag was noticed.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Hiit08Act must fill these static fields before this fragment is created, or the title,
        // GIF and detail extras are whatever those fields hold at that moment.
        ejercicio = Hiit08Act.ejercicio01;
        desc = Hiit08Act.desc01;
        gif = Hiit08Act.gif01;
        video = Hiit08Act.video01;
        ejercicioNext = Hiit08Act.ejercicio02;

        TextView t = rootView.findViewById(R.id.titulo);
        t.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these locals, and an anonymous class can only capture locals
        // that are effectively final.
        String titu = ejercicio;
        String desc2 = desc;
        String  gif2 = gif;
        String video2 = video;

        ImageView imageView = rootView.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout-param heights are in pixels; the view has not been laid out yet, so the new
        // height applies at its first layout pass.
        imageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses both the GIF and the countdown; nothing here
                // resumes them on return, so the user has to tap continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);

            }
        });

        // Every handler that checks the "voz" or "pito" flag reads it from here; both flags count
        // as true when they are unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Duración de la serie en segundos
        duration = Integer.parseInt(Hiit08Act.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Reanudar la cuenta atrás desde el tiempo restante
                isPaused = false;
                isCanceled = false;
                // Before the first tick timeRemaining is still 0, so a resume that early asks for
                // a countdown of zero length.
                long millisInFuture = timeRemaining;
                // Each resume builds a fresh timer for the time left; the earlier timer ended
                // itself by calling cancel on the tick that saw a flag.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Verificar si el temporizador ha sido pausado
                        if (isPaused || isCanceled) {
                            cancel(); // Detener el temporizador si ha sido pausado
                        } else {
                            // Actualizar los elementos de la vista
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 0–100: for example, with duration 30 and
                            // 12000 ms left, the result is 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llamar al método original de finalización
                    }
                }.start();


                // The spoken resume cue is queued after the timer starts, and only when "voz" is
                // on.
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The flag is read only on the next tick, so the countdown stops within about 100
                // ms and keeps the time from that last tick.
                isPaused = true;


            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // The left button behaves the same as pausa here: it stops the GIF, may speak the pause
        // cue and sets isPaused without leaving the fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;

            }
        });

        ImageView nexImg = rootView.findViewById(R.id.right);
        nexImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags are set before the replacement so the abandoned countdown cancels on
                // its next tick.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Indicar que se debe cancelar después de la pausa

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    // The pausa string and the next exercise name are joined with no separator
                    // added here.
                    ttsManager.initQueue(text + next);
                }

                // Skipping goes straight to P2, the same target that a countdown reaching zero
                // uses.
                loadFragment(new P2());

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Draws the bar mirrored, so as its value falls toward 0 it shrinks toward the other end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Created before the first countdown starts, because onFinish and every speaking handler
        // call ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Iniciar la cuenta atrás
        new CountDownTimer(duration*1000, 100) {
            // The first run lasts duration * 1000 ms; for example, 20 seconds gives 20000 ms,
            // which the progress formula divides by 200.
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador ha sido pausado
                if (isPaused || isCanceled) {
                    cancel(); // Detener el temporizador si ha sido pausado
                } else {
                    // Actualizar los elementos de la vista
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Llamar al método original de finalización
            }
        }.start();

        return rootView;
    }

    /**
     * Restarts only the GIF when the fragment becomes visible again; the countdown waits for
     * continuar.
     */
    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la reproducción del GIF
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown too, so timeRemaining is frozen until
        // continuar is tapped.
        isPaused = true;
    }

    /**
     * Runs when a countdown reaches its end: it empties the bar, may whistle and announce the next
     * exercise, then moves on to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(this.getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String text = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(text + next);
        }


        loadFragment(new P2());
    }

    /**
     * Replaces whatever sits in content_main with the given fragment; getActivity must be
     * non-null, so this runs only while the fragment is attached.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
