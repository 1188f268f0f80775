/*
 * Runs the fifteenth and last timed exercise of the HIIT sequence using Hiit08Act's ejercicio15,
 * desc15, gif15 and video15 fields. A countdown of timeSerie seconds drives the timer text and a
 * mirrored progress bar. Pause, info, left and onPause set flags that the countdown reads on each
 * tick, and continuar starts a new countdown from the saved remaining time. The right button is
 * hidden, so the only ways out are left, which goes back to P15, or the countdown's end, which
 * shows the end text, may whistle and speak, and loads MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.exercise.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Unlike the earlier exercises there is no next-exercise name, because the sequence ends after
     * this one.
     */
    String ejercicio, desc, gif, video;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Cleared only by continuar; every other control and onPause sets it, and the tick that next
     * reads it cancels the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only by left, before P15 replaces this fragment, so the old countdown stops writing to
     * views that are no longer shown.
     */
    private boolean isCanceled = false;
    /**
     * Holds the millisecond count from the most recent tick that ran while both flags were false.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // These static fields of Hiit08Act must already be filled when the view is created.
        ejercicio = Hiit08Act.ejercicio15;
        desc = Hiit08Act.desc15;
        gif = Hiit08Act.gif15;
        video = Hiit08Act.video15;

        TextView t = rootView.findViewById(R.id.titulo);
        t.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these effectively final local copies for the detail intent.
        String titu = ejercicio;
        String desc2 = desc;
        String  gif2 = gif;
        String video2 = video;

        ImageView imageView = rootView.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and takes effect when the view is first laid out.
        imageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Going to the detail screen freezes the countdown; the user resumes it with
                // continuar after returning.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);

            }
        });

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
                // A resume before the first tick passes 0, because timeRemaining starts at 0.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Verificar si el temporizador ha sido pausado
                        if (isPaused || isCanceled) {
                            cancel(); // Detener el temporizador si ha sido pausado
                        } else {
                            // Actualizar los elementos de la vista
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Yields the remaining share of duration * 1000 in hundredths: with
                            // duration 45 and 9000 ms left, 9000 / 450 = 20.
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


                // The continue announcement is spoken only if "voz" is on or has never been set.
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

                // The countdown notices this on its next 100 ms tick and cancels itself there.
                isPaused = true;


            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set first so the countdown being left behind cancels on its next
                // tick.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Indicar que se debe cancelar después de la pausa

                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    // This announces the current exercise's name, not a following one, after the
                    // pausa string.
                    String next = ejercicio;
                    ttsManager.initQueue(text + next);
                }

                // Going back loads P15, the fragment shown before this exercise.
                loadFragment(new P15());


            }
        });

        ImageView nexImg = rootView.findViewById(R.id.right);
        // Hides the skip control, so this last exercise can end only through its countdown or by
        // going back.
        nexImg.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the opposite end as the value drops.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must exist before the countdown starts, since onCountdownFinish speaks through it.
        ttsManager.init(this.getContext());

        // Iniciar la cuenta atrás
        new CountDownTimer(duration*1000, 100) {
            // Checks the flags every 100 ms over duration * 1000 ms; for example, 40 seconds gives
            // 40000 ms.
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

    @Override
    public void onStart(){
        super.onStart();
        // Only the GIF restarts here; a paused countdown stays paused.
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
        // The countdown also freezes when the fragment pauses, keeping the last tick's remaining
        // time.
        isPaused = true;
    }

    /**
     * Finishes the whole sequence: it clears the bar, replaces the number with the end text and
     * stops the GIF. It may then whistle and speak the end text before loading MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(this.getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String text = getResources().getString(R.string.end);
             ttsManager.initQueue(text);
        }

        loadFragment(new MFinal());

    }

    /**
     * The host activity must still be present, since getActivity is dereferenced to reach its
     * support fragment manager.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
