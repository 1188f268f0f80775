/*
 * Drives the countdown screen for the eighth Ent02 exercise, pulling its name, description, GIF
 * and video, along with the ninth exercise's name, from static fields on Ent02Act. onCreateView
 * binds the layout and starts a timer of Ent02Act.timeSerie seconds whose ticks refresh a seconds
 * label and a progress bar and store the remaining milliseconds in timeRemaining. The pause and
 * info buttons and onPause raise isPaused, and the arrow buttons raise isCanceled too; the live
 * timer checks these on each tick and cancels itself when either is set. Continue launches a new
 * timer from timeRemaining. The timer's finish and the right arrow both move on to a P9 fragment,
 * and the left arrow opens P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P9;

public class M8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds from Ent02Act.timeSerie; the progress math also divides by it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Shared by the handlers and both timers; a true value makes whichever timer is running cancel
     * on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow button leaves the screen, and lowered again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and used by continue as the new timer's length; it is 0 before
     * the first such tick.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent02Act.ejercicio08;
        desc = Ent02Act.desc08;
        gif = Ent02Act.gif08;
        video = Ent02Act.video08;
        // Only spoken, in the announcements made when advancing to the ninth exercise.
        ejercicioNext = Ent02Act.ejercicio09;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fetches the gif value into the view asynchronously; animation is started and
        // stopped separately.
        Glide.with(this).load(gif).into(gifImageView);


        // Local copies that the info listener captures, so the detail screen receives the values
        // read here.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;


        ImageView imageView8 = rootView.findViewById(R.id.ejer8);
        imageView8.setImageResource(R.drawable.ic_tool_8); // Ruta de la nueva imagen
        ViewGroup.LayoutParams layoutParams = imageView8.getLayoutParams();
        // The params are changed in place, ahead of the view's first layout.
        layoutParams.height = 100; // Altura en píxeles


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the detail screen pauses the workout; the timer cancels itself on its
                // next tick and needs continue to restart.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain decimal
        // integer, so null or empty input fails here.
        duration = Integer.parseInt(Ent02Act.timeSerie);

        // Obtener referencia al ImageView continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks up where the last unpaused tick left off; with 8000 ms saved, the new
                // timer runs 8000 ms in 100 ms steps.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long durationToContinue = timeRemaining;
                new CountDownTimer(durationToContinue, 100) {


                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage still remaining: with duration 40, 10000 ms
                            // left yields 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken only if "voz" is not stored as false.
                boolean logicOnVoice = sharedPref.getBoolean("voz", true);
                if (logicOnVoice) {
                    String prueba = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(prueba);

                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean logicOnVoice = sharedPref.getBoolean("voz", true);
                if (logicOnVoice) {
                    String prueba = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(prueba);

                }
                // Only the flag is set here; the timer notices it and cancels on its next tick.
                isPaused = true;
            }
        });

        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags before the swap keeps this screen's timer from running on
                // after the fragment is replaced.
                isCanceled = true; // Cancela el temporizador

                // Lógica para cambiar al fragmento de pausa
                Fragment newFragment = new P8();
                boolean logicOnVoice = sharedPref.getBoolean("voz", true);
                if (logicOnVoice) {
                    String prueba = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // The pausa text is joined directly to this exercise's name, with no space
                    // inserted.
                    ttsManager.initQueue(prueba + ej);
                }

                loadFragment(newFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancela el temporizador

                // Lógica para cambiar al fragmento de pausa
                Fragment newFragment = new P9();
                // Says the next exercise's name and opens P9, matching what happens when the
                // countdown ends.
                boolean logicOnVoice = sharedPref.getBoolean("voz", true);
                if (logicOnVoice) {
                    String prueba = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(prueba + ej);
                }

                loadFragment(newFragment);
            }
        });



        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar flipped as it empties from 100 toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Assigned after the click listeners are set; they read the field only when tapped, by
        // which time it holds this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "45" seconds becomes 45000 ms.
        long durationInMillis = duration * 1000; // Convertir a milisegundos

        // Begins counting immediately, using the same pause and cancel check as the timer that
        // continue creates.
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by a pause waits for continue.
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
        // Backgrounding the screen pauses the workout, and the timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    // Método que se llama cuando el temporizador ha terminado
    private void onCountdownFinish() {
        // Resets the bar, whistles unless "pito" is false, speaks the next exercise unless "voz"
        // is false, and then loads P9.
        progressBar.setProgress(0);
        boolean playWhistle = sharedPref.getBoolean("pito", true);
        if (playWhistle) {
            SoundPool.playWhistle(getContext());
        }

        boolean logicOnVoice = sharedPref.getBoolean("voz", true);
        if (logicOnVoice) {
            String prueba = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(prueba + ej);
        }


        Fragment newFragment = new P9();
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, or getActivity() is null; the replace targets
        // content_main, and commit queues the swap instead of doing it synchronously.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
