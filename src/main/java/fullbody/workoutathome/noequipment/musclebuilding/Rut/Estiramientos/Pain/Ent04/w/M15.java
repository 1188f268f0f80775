/*
 * Runs the fifteenth and last exercise step of PainEnt04: it shows that exercise's name and GIF
 * and counts down PainEnt04.timeSerie seconds with a number and a progress bar. Pausing works
 * through the isPaused and isCanceled flags, which each timer tick checks before cancelling
 * itself, while timeRemaining keeps the last live value for the continue button's replacement
 * timer. The right button is hidden and the left button reloads P15. When the countdown ends, the
 * step shows and speaks the end text, optionally whistles and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.PainEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.fragments.MFinal;

public class M15 extends Fragment {

    /**
     * Seconds parsed from PainEnt04.timeSerie; the first timer lasts duration * 1000 ms and every
     * progress value is divided by duration * 10.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Every tick of every timer checks both flags and cancels its timer when either is true. Left
     * sets both; pause, info and onPause set isPaused; continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; 0 until such a tick has run. Continue restarts
     * the countdown from here.
     */
    private long timeRemaining = 0;

    private TTSManager ttsManager = null;

    String ejercicio; // Nombre del ejercicio
    String desc; // Descripcion del ejercicio
    String gif; // Imagen URL del ejercicio
    String video; // Video URL del ejercicio

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from PainEnt04's fifteenth static fields at each view creation; no next exercise
        // name is kept, since no step follows.
        ejercicio = PainEnt04.ejercicio15;
        desc = PainEnt04.desc15;
        gif = PainEnt04.gif15;
        video = PainEnt04.video15;

        // Obtén la referencia de tu TextView
        TextView txtEjercicio = (TextView) v.findViewById(R.id.titulo);

        // Establece el nombre del ejercicio en el TextView
        txtEjercicio.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Cargar la imagen GIF en el GifImageView
        Glide.with(this).load(gif).into(gifImageView);

        // Variables para pasar a DetailActCls
        String titulo = ejercicio;
        // These locals and titulo are captured by the info listener with the values read at view
        // creation.
        String descripcion = desc;
        String urlImagen = gif;
        String urlVideo = video;

        // Img
        ImageView ejer15 = (ImageView) v.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);

        // Establecer la altura de la imagen en 100 px
        ViewGroup.LayoutParams layoutParams = ejer15.getLayoutParams();
        // Pixel height, not dp, picked up when the view is first laid out.
        layoutParams.height = 100;

        // btn ejercicio
        LinearLayout btnInfo = (LinearLayout) v.findViewById(R.id.info);

        // btn_ejercicio
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The countdown cancels itself at its next tick while the detail activity is open
                // and resumes only through continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // Iniciar la activity de Detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasa los datos del ejercicio a la activity de detalle
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", urlImagen);
                intent.putExtra("video", urlVideo);

                startActivity(intent);

            }
        });

        // Obtener la referencia a las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie holds a plain integer.
        duration = Integer.parseInt(PainEnt04.timeSerie); // Set the duration of the countdown timer

        ImageView btnContinue = (ImageView) v.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags must be false before the new timer ticks, or it would cancel itself
                // at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Inicia el contador nuevamente desde donde se quedó
                long timeLeftInMillis = timeRemaining;
                // Every resume makes a new timer from timeRemaining, repeating the first timer's
                // tick and finish logic.
                CountDownTimer newTimer = new CountDownTimer(timeLeftInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full duration still left: duration 45 makes the
                            // divisor 450, so 9000 ms left gives 20.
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
                };
                newTimer.start();


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView btnPause = (ImageView) v.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause); // Obtiene el texto desde R.string.sn_pause
                    ttsManager.initQueue(text);
                }

                // The timer halts at its next tick; timeRemaining keeps the resume point.
                isPaused = true;
            }
        });

        // Boton Izquierdo
        ImageView btnLeft = (ImageView) v.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the old timer cancels itself instead of later reaching
                // onCountdownFinish and loading MFinal.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa); // Obtiene el texto desde R.string.pausa
                    // Speaks the pausa text directly followed by this exercise's name, since the
                    // left button repeats the current step.
                    ttsManager.initQueue(text + ejercicio);
                }

                loadFragment(new P15());
            }
        });

        // Boton derecho: oculto en el último ejercicio
        ImageView btnRight = (ImageView) v.findViewById(R.id.right);
        // With the button gone, the only ways forward are the countdown finishing or leaving the
        // screen.
        btnRight.setVisibility(View.GONE);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The rotation mirrors the bar so it drains from the other side as progress drops.
        progressBar.setRotation(180); // Rotate the progress bar

        textView = (TextView) v.findViewById(R.id.timer);

        // Inicia el motor TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia el contador cuando se carga el fragmento
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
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
        };
        // Started after textView, progressBar and ttsManager are set, because its ticks and finish
        // use them; duration 45 gives 45000 ms.
        timer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown stopped by onPause needs continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detén el GIF al salir del Fragment
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the flag at its next tick.
        isPaused = true;
    }

    /**
     * Reached from onFinish of whichever timer completes, this is the workout's last step.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Set the progress bar to 0
        // The timer text is replaced by the end string instead of a number.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // "pito" and "voz" both default to true, so the whistle and speech play unless switched
        // off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end); // Obtiene el texto desde R.string.end
            ttsManager.initQueue(text);
        }

        // Carga un nuevo fragmento en el contenedor principal
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces R.id.content_main without a back-stack entry; the fragment must still be
        // attached, and commit applies asynchronously.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
