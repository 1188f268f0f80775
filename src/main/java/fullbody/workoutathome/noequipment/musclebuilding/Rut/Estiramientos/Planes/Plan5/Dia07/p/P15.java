/*
 * A pre-exercise pause screen for the step after M14. It shows the next exercise from static Dia07
 * values (name, GIF and a details link), counts down Dia07.timePause seconds, and then swaps
 * itself for M15 in the host activity. The listeners and countdown timers communicate through the
 * fields isPaused, isCanceled and timeRemaining. Clicks and onPause raise the flags, each tick
 * that sees a flag cancels its own timer, and continue starts a new timer from the last stored
 * remainder. Voice cues and a whistle play only while the "voz" and "pito" preferences are on,
 * which they are by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the name of exercise 14, announced by the back button; the rest describe
     * exercise 15.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Seconds of pause from Dia07.timePause; the progress formula divides by duration * 10, so it
     * must be non-zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Polled by each tick of both timers; setting it makes the active timer cancel itself on its
     * next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised by the back and forward buttons so the countdown does not keep running once another
     * fragment replaces this one.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on unpaused ticks; it is still 0 if continue is pressed before the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static values are copied once, when the view is created.
        ejercicio0Name = Dia07.ejercicio14;
        ejercicioName = Dia07.ejercicio15;
        ejercicioDesc = Dia07.desc15;
        ejercicioGif  = Dia07.gif15;
        ejercicioVideo= Dia07.video15;

        TextView tituloFrag = view.findViewById(R.id.titulo);
        tituloFrag.setText(ejercicioName);

        //GIF
        gifImageView =(GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view, and its animation is started and stopped by the
        // lifecycle methods below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icon Ejercicio
        ImageView imageViewEjer = (ImageView) view.findViewById(R.id.ejer15);
        imageViewEjer.setImageResource(R.drawable.ic_ejercicios);
        imageViewEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Fixed 100-pixel height for the exercise icon, set on its layout params before the view
        // is attached.
        imageViewEjer.getLayoutParams().height = 100; //Tamaño del icono

        // Captured by the info click listener below.
        String titu= ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v= ejercicioVideo;

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The details screen pauses the countdown; returning does not resume it until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intetn = new Intent(getContext(), DetailActCls.class);
                intetn.putExtra("titulo",  titu);
                intetn.putExtra("desc",    des);
                intetn.putExtra("gif",     g);
                intetn.putExtra("video",   v);
                startActivity(intetn);
            }
        });

        //Pausa
        TextView textoPausa =  view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Both preference flags read below fall back to true if they are absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Cronometro

        duration = Integer.parseInt(Dia07.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // int multiplication widened to long: a 20 s pause gives 20000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is not stopped here directly; it sees isPaused on its next tick
                // and cancels, so timeRemaining holds the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sentence);
                }
            }
        });

        ImageView imageViewAtras = view.findViewById(R.id.left);
        imageViewAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags lets the running countdown cancel itself rather than run on
                // after M14 replaces this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = ejercicio0Name;
                    ttsManager.initQueue(sentence);
                }
                // Returns to M14 after announcing that exercise's name.
                loadFragment(new M14());
            }
        });

        ImageView imageViewAdelante = view.findViewById(R.id.right);
        imageViewAdelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Ends the pause early, announcing exercise 15 and loading M15.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = ejercicioName;
                    ttsManager.initQueue(sentence);
                }
                loadFragment(new M15());
            }
        });

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sentence);
                }

                gifImageView.startAnimation();
                // The flags must be false before start, or the new timer would cancel on its first
                // tick.
                isPaused = false;
                isCanceled = false;

                // Resume the timer from the remaining time
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the pause in percent: with duration 20, 10000 ms
                            // left gives 10000 / 200 = 50, and 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The first countdown covers the full pause and starts as soon as the view is built.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Only this first timer plays the whistle and speaks the upcoming exercise when it
                // completes.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true) ) {
                    String sentence = ejercicioName;
                    ttsManager.initQueue(sentence);
                }

                // Set progress bar to 0 when finished
                progressBar.setProgress(0);
                // Hands over to the exercise screen M15.
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; a countdown paused by onPause stays stopped.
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
        // Pausing the fragment stops the countdown at its next tick until continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces the content_main container with the given fragment without a back-stack entry; it
     * needs an attached activity, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
