/*
 * Runs the last timed exercise of the sequence, taken from the number-15 fields of Dia14, with the
 * same countdown, pause and resume scheme as the other screens. Every timer checks the shared
 * isPaused and isCanceled flags on each tick, and continue resumes from the saved timeRemaining.
 * There is no next exercise, so the right arrow is hidden and only left navigation to P15 remains.
 * When the countdown ends, the fragment shows and speaks the end string, whistles, and replaces
 * itself with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.exercises.MFinal;

public class M15 extends Fragment {

    /**
     * Entry-15 details from Dia14, shown here and handed to the detail screen. No next-exercise
     * name is kept, because nothing follows this one.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Series length in seconds parsed from Dia14.timeSerie. It must be a positive integer, since
     * it divides the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; true makes that timer cancel itself. It is cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left arrow before the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last unpaused tick ran; continue restarts from here.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields are read once, so entry 15 must be set before the view is built.
        ejercicio = Dia14.ejercicio15;
        desc = Dia14.desc15;
        gif = Dia14.gif15;
        video = Dia14.video15;

        // Configurar título del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Inicializar GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies for capture by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView bodyPart = view.findViewById(R.id.ejer15);

        bodyPart.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = bodyPart.getLayoutParams();
        // Changes the icon height to 100 pixels inside its current layout params.
        params.height = 100; // Establecer la altura en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown until continue is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener tiempo de duración de la serie
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Builds a fresh timer of timeRemaining milliseconds, since the previous one
                // cancelled itself when it saw the pause flag.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left. For example, duration 20 divides by 200,
                            // so 4000 ms remaining gives 20.
                            int progressValue = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String readyMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(readyMessage);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String readyMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(readyMessage);
                }
                // The running timer notices this flag and cancels at its next tick.
                isPaused = true;
            }
        });

        // Configurar botones de navegación
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags keeps the timer from finishing and loading MFinal after the
                // switch to P15.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String readyMessage = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(readyMessage + ejercicio);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // With no following exercise, forward navigation is removed from the layout.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Mirrored by the 180-degree rotation as the bar drains.
        progressBar.setRotation(180);

        // Inicializar el TextView para el temporizador
        textView = view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar temporizador
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division inside a long expression. The bar value falls from 100 at
                    // the start toward 0 at the end.
                    int progressValue = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Hands over to onCountdownFinish without checking the flags.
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
        // Pauses the countdown when the fragment is paused; onStart later restarts only the GIF.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Unlike the other screens, the timer text is replaced by the end string and the GIF is
        // stopped before leaving.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Reproducir pitido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Reproducir TTS
        if (sharedPref.getBoolean("voz", true)) {
            String exerciseCompletedMessage = getResources().getString(R.string.end);
            ttsManager.initQueue(exerciseCompletedMessage);
        }
        // Reached only by the countdown ending, since the right arrow is hidden.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity. The replacement of content_main takes effect when the
        // committed transaction runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
