/*
 * Runs the countdown rest screen that comes before the second exercise of the Dia02 day, taking
 * its title, GIF and info extras from static fields of Dia02. onCreateView parses the rest length
 * from Dia02.timePause and starts a timer whose ticks redraw the seconds and the progress bar and
 * store the time left in timeRemaining. The pause button, the info panel and onPause only set
 * flags, and the next tick sees them and cancels the timer. continuar starts a fresh timer from
 * timeRemaining. A finished timer or either arrow ends the screen through loadFragment, which
 * swaps in M1 or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.exercises.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w.M2;

public class P2 extends Fragment {
    // Inicializa el TextToSpeech
    private TTSManager ttsManager = null;
    private TextView textView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it sets both the total countdown and the scale of the progress
     * bar.
     */
    private int duration;
    String ejercicioName;
    /**
     * ejercicio0Name holds the first exercise's name and is only spoken by the left arrow.
     */
    String ejercicioDesc, ejercicioVideo, ejercicioGif, ejercicio0Name;
    private GifImageView gifImageView;
    // Variable para controlar el estado de pausa
    private boolean isPaused = false;
    /**
     * Set with isPaused by the arrows, so the running timer cancels on its next tick instead of
     * later firing onFinish after this screen is gone.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; continuar restarts from here, so pausing 12.3 s
     * into a 30 s rest resumes at about 17700.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);

        ejercicio0Name = Dia02.ejercicio01;

        ejercicioName = Dia02.ejercicio02;
        ejercicioDesc = Dia02.desc02;
        ejercicioGif = Dia02.gif02;
        ejercicioVideo = Dia02.video02;

        TextView textViewNumRep = rootView.findViewById(R.id.titulo);
        textViewNumRep.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //PONER ELEJERCICIO ATUAL
        ImageView ejerImage = rootView.findViewById(R.id.ejer2);
        // Marks the ejer2 icon as current; SRC_IN keeps the icon's shape and fills it with
        // color_rojo_dark.
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int height_dp = 100;
        ViewGroup.LayoutParams layoutParams = ejerImage.getLayoutParams();
        // The view has not been laid out yet, so the first layout pass uses this height, which
        // LayoutParams takes in pixels.
        layoutParams.height = height_dp;

        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // Agrega un evento de clic al LinearLayout
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; after returning, the user
                // resumes it with continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textViewNext = rootView.findViewById(R.id.textPausa);
        textViewNext.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a positive integer: parseInt throws on non-numeric text, and zero
        // makes the divisor duration * 10 in the tick handlers zero.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the other end as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 30 s gives 30000 ms.
        long totalDuration = duration * 1000;

        //****************Eventos***************************************
        //Pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // The timer notices this flag within one 100 ms tick and cancels, keeping
                // timeRemaining at the last value shown.
                isPaused = true;

                // Voice prompts are on unless "voz" has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {

                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }

                // Leaves for M1 at once; the flags above stop this screen's countdown.
                loadFragment(new M1());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {

                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                // Reinicia el GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crea un nuevo temporizador con el tiempo restante
                CountDownTimer newTimer = new CountDownTimer(timeRemaining, 100) {
                    // Uses the same tick logic as the first timer below, but starts from
                    // timeRemaining, so progress stays scaled to the full duration.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel(); // Detiene la cuenta regresiva si está en pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown only loads M2, without the whistle or the spoken
                        // name that the first timer plays.
                        loadFragment(new M2());
                    }
                };
                newTimer.start();
            }
        });

        // Crea el temporizador con la duración total de la pausa
        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down, so 4999 ms displays 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Fraction of the full rest still left, out of 100: with duration 30, 15000 ms
                    // gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    // Calling cancel() inside onTick stops later ticks and onFinish; this is how
                    // pausing halts the countdown.
                    cancel(); // Detiene la cuenta regresiva si está en pausa
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Frase: Siguiente Ejercicio
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                // Empties the bar, because the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanuda la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
        // Also runs when DetailActCls covers this screen; onStart later restarts only the GIF, and
        // the countdown waits for continuar.
        isPaused = true;
    }

    /**
     * Replaces the fragment in R.id.content_main of the host activity; getActivity() requires this
     * fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
