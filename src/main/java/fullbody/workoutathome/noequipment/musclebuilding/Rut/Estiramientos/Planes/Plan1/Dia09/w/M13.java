/*
 * Runs exercise 13 of the Dia09 list as a timed fragment: it copies the name, description, GIF and
 * video from static fields of Dia09, shows them, and starts a countdown of Dia09.timeSerie seconds
 * as soon as the view is built. The pause, info and navigation handlers and onPause never stop a
 * timer directly. They set isPaused or isCanceled, and the running timer cancels itself at its
 * next tick. continuar starts a fresh timer from timeRemaining. When a timer ends,
 * onCountdownFinish whistles, announces the next exercise by speech and replaces this fragment
 * with P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p.P14;

public class M13 extends Fragment {

    /**
     * Filled from Dia09 in onCreateView; ejercicioNext is the name spoken when moving on to P14.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set length in seconds, parsed from Dia09.timeSerie; also the base of the progress
     * percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;// Variable para controlar el estado de pausa
    private boolean isCanceled = false; // Variable para controlar el estado de cancelación
    /**
     * Holds the millisUntilFinished of the last tick that ran unpaused, so it stays 0 until the
     * first timer has ticked once.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia09.ejercicio13;
        desc = Dia09.desc13;
        gif = Dia09.gif13;
        video = Dia09.video13;
        ejercicioNext = Dia09.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final local copies, so the info listener below can capture them.
        String titulos = ejercicio;
        String descs = desc;
        String gifs = gif;
        String videos = video;

        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Height in pixels, written into the existing params object before the view is first laid
        // out.
        params.height = 100;
        LinearLayout lyInfo = view.findViewById(R.id.info);
        View.OnClickListener openInfo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown; nothing restarts it on return, so
                // the user resumes with continuar.
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titulos);
                myIntent.putExtra("desc", descs);
                myIntent.putExtra("gif", gifs);
                myIntent.putExtra("video", videos);
                startActivity(myIntent);
            }
        };

        lyInfo.setOnClickListener(openInfo);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(Dia09.timeSerie);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last shown value rather than the full duration: paused at 12400
                // ms, the new timer runs 12400 ms.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: millis / (seconds * 10) equals millis * 100
                            // / (seconds * 1000); with 30 s and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                boolean textoMostrCont = sharedPref.getBoolean("voz", true);
                if (textoMostrCont) {
                    String weit = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weit);
                }

            }
        });

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean textoMostrCont = sharedPref.getBoolean("voz", true);
                if (textoMostrCont) {
                    String weit = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weit);
                }

                // The running timer sees this flag at its next tick and cancels itself, leaving
                // timeRemaining at the last shown value.
                isPaused = true;
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself at its next tick instead of
                // updating views of a fragment that is being replaced.
                isPaused = true;
                isCanceled = true;

                boolean textoMostrCont = sharedPref.getBoolean("voz", true);
                if (textoMostrCont) {
                    String weit = getResources().getString(R.string.pausa);
                    // The pausa text is joined directly to the current exercise name, with no
                    // separator added here.
                    String tts = weit + ejercicio;
                    ttsManager.initQueue(tts);
                }
                // Goes to P13 instead of advancing.
                loadFragment(new P13());

            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean textoMostrCont = sharedPref.getBoolean("voz", true);
                if (textoMostrCont) {
                    String weit = getResources().getString(R.string.pausa);
                    String tts = weit + ejercicioNext;
                    ttsManager.initQueue(tts);
                }
                // Same destination and speech as onCountdownFinish, but without the whistle and
                // without waiting for the time to run out.
                loadFragment(new P14());
            }
        });

        // progressBar and textView must be assigned before the timer below starts, because its
        // onTick writes to both.
        progressBar = view.findViewById(R.id.progressBar);
        // At the start the value is 100 and it falls toward 0, so the 180-degree turn makes the
        // bar drain from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before onCreateView returns, so it exists before any click listener or timer
        // callback can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full set length in milliseconds, ticking every 100 ms; timeSerie "30" gives 30000.
        long contador = duration * 1000;
        new CountDownTimer(contador, 100) {
            @Override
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

    /**
     * Only pauses: onStart restarts the GIF but not the countdown.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Resets the bar and whistles when the pito preference is on. If voz is on, it speaks the
     * pausa text followed by the next exercise name, then replaces this fragment with P14. Both
     * preferences default to true.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean sonido = sharedPref.getBoolean("pito", true);
        if (sonido) {
            SoundPool.playWhistle(getContext());
        }

        boolean textoMostrCont = sharedPref.getBoolean("voz", true);
        if (textoMostrCont) {
            String weit = getResources().getString(R.string.pausa);
            String tts = weit + ejercicioNext;
            ttsManager.initQueue(tts);
        }

        loadFragment(new P14());
    }

    /**
     * Swaps the fragment in content_main without addToBackStack, so Back does not return here.
     * getActivity() is dereferenced, so call it only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
