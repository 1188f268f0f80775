/*
 * Runs exercise 15, the last of the Dia09 list, as a timed fragment: it reads its name,
 * description, GIF and video from Dia09 and starts a Dia09.timeSerie-second countdown once the
 * view exists. Pausing, opening the info screen, going back and onPause all work by setting
 * isPaused or isCanceled, which makes the running timer cancel itself on its next tick. continuar
 * then starts a new timer from timeRemaining. Because there is no next exercise, the forward
 * button is hidden. The end of the countdown shows and speaks the end text and moves to MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p.P15;

public class M15 extends Fragment {

    /**
     * Copied from Dia09 in onCreateView; there is no next-exercise name because nothing follows
     * this one.
     */
    String ejercicio, desc, gif, video;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set length in seconds from Dia09.timeSerie, also used as the base of the progress
     * percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;// Variable para controlar el estado de pausa
    private boolean isCanceled = false; // Variable para controlar el estado de cancelación
    /**
     * Last remaining time written by an unpaused tick; stays 0 until the first tick, and continuar
     * starts from it.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia09.ejercicio15;
        desc = Dia09.desc15;
        gif = Dia09.gif15;
        video = Dia09.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies captured by the info listener.
        String titulos = ejercicio;
        String descs = desc;
        String gifs = gif;
        String videos = video;

        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Pixel height written into the params object before the view is laid out for the first
        // time.
        params.height = 100;
        LinearLayout lyInfo = view.findViewById(R.id.info);
        View.OnClickListener openInfo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays stopped after the detail screen closes until continuar is
                // pressed.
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

        // NumberFormatException is thrown if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia09.timeSerie);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes with what was left: stopped at 5600 ms, the new timer lasts 5600 ms.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage: with a 20 s set and 5000 ms left, 5000 / (20 *
                            // 10) = 25.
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

                // The running timer reads this on its next tick and cancels itself, keeping
                // timeRemaining for continuar.
                isPaused = true;
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags end the current timer at its next tick, so it does not keep writing
                // to this fragment's views after it is replaced.
                isPaused = true;
                isCanceled = true;

                boolean textoMostrCont = sharedPref.getBoolean("voz", true);
                if (textoMostrCont) {
                    String weit = getResources().getString(R.string.pausa);
                    // The pausa string is joined directly to the current exercise name.
                    String tts = weit + ejercicio;
                    ttsManager.initQueue(tts);
                }
                // Back goes to P15, the only navigation target other than MFinal.
                loadFragment(new P15());

            }
        });

        // Last exercise: there is no next one
        final ImageView right = view.findViewById(R.id.right);
        right.setVisibility(View.GONE);

        // Must be assigned before the timer below starts, because onTick updates these views.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar starts at 100 and falls to 0; the rotation changes the side it drains from.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built before onCreateView returns, so handlers and timer callbacks find it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole set in milliseconds, with a tick every 100 ms; "20" gives 20000.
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
     * Sets isPaused so the countdown cancels itself; onStart resumes only the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * On the last exercise the finish path shows the end text in place of the seconds and stops
     * the GIF. It whistles if pito is on and speaks the end text if voz is on, with both
     * defaulting to true. Then it moves to MFinal instead of another exercise.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        boolean sonido = sharedPref.getBoolean("pito", true);
        if (sonido) {
            SoundPool.playWhistle(getContext());
        }

        boolean textoMostrCont = sharedPref.getBoolean("voz", true);
        if (textoMostrCont) {
            String weit = getResources().getString(R.string.end);
            ttsManager.initQueue(weit);
        }

        loadFragment(new MFinal());
    }

    /**
     * Replaces the fragment in content_main without a back-stack entry; requires the fragment to
     * still be attached, as getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
