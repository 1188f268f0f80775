/*
 * Runs the rest countdown shown before the fourth exercise of this stretching routine. The
 * exercise's name, description, GIF, video and the pause length all come from static fields on
 * M06Act. onCreateView fills the layout and starts a timer; its ticks update the seconds label and
 * progress bar and store the time left. Click handlers and onPause never cancel that timer
 * directly: they set the shared isPaused and isCanceled flags, which the timer checks on its next
 * tick. Continuing starts a fresh timer from timeRemaining, and a finished timer or the right
 * arrow swaps in M4, while the left arrow goes back to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w.M4;

public class P4 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause. A running timer reads it
     * on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers, just before this fragment is replaced, so the old timer
     * stops on its next tick.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Holds the last millisUntilFinished a running timer saw, and continuar resumes from this
     * value. It is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P4() {
        // Empty constructor is required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only to be spoken when the left arrow goes back.
        ejercicio0Name = M06Act.ejercicio03;
        ejercicioName = M06Act.ejercicio04;
        ejercicioDesc = M06Act.desc04;
        ejercicioGif = M06Act.gif04;
        ejercicioVideo = M06Act.video04;
        TextView textTitu =  rootView.findViewById(R.id.titulo);
        textTitu.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide only loads the GIF from the M06Act.gif04 string into the view. Its animation is
        // started in onStart and stopped by pause, info and onStop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //Icono _______________________________________________________
        ImageView icon =  rootView.findViewById(R.id.ejer4);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        // Opening the details pauses the countdown first, so the rest does not run out behind the
        // detail screen. Afterwards the user must press continuar to resume.
        linearLayout.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view2) {
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo",titu);
            intent.putExtra("desc",des);
            intent.putExtra("gif",g);
            intent.putExtra("video",v);
            startActivity(intent);
        }});

        String titulo = getString(R.string.preparate);
        TextView textTitulo= rootView.findViewById(R.id.textPausa);
         textTitulo.setText(titulo);

        // M06Act.timePause is the pause length in whole seconds and must parse as a positive
        // integer. A non-number throws NumberFormatException, and 0 would make the progress
        // division in the tick handlers divide by zero.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //DURACION
        duration = Integer.parseInt(M06Act.timePause);

        // Initialize progress bar and text view
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips the side from which the shrinking progress value
        // drains.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown timer
        long totalTime = duration * 1000; // Convert seconds to milliseconds
        //BOTON PAUSA
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only raises the flag. The running timer notices it within one 100 ms tick and
        // cancels itself, leaving timeRemaining at its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // "icono izquierdo" (flecha izquierda)
        ImageView flechaIzquierda = rootView.findViewById(R.id.left);
        // Both flags are raised before the replace, so this fragment's timer cancels on its next
        // tick instead of still reaching onFinish and loading M4 over M3.
        flechaIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // bandera para que el temporizador anterior se cancele


                if(sharedPref.getBoolean("voz",true)){
                    String contAnterior = ejercicio0Name;
                    ttsManager.initQueue(contAnterior);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });
//ADELANTAR
// "icono derecho" (flecha derecha)
        ImageView flechaDerecha = rootView.findViewById(R.id.right);
        // Skipping ahead raises both flags too, then speaks the coming exercise's name before M4
        // takes over.
        flechaDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // bandera para que el temporizador actual se cancele


                if(sharedPref.getBoolean("voz",true)){
                    String sigs = ejercicioName;
                    ttsManager.initQueue(sigs);
                }

                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        //BOTON CONTINUAR

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Continuing clears both flags and starts a new timer for timeRemaining; the halted one is
        // not reused. This timer's onFinish loads M4 without the whistle or spoken name that the
        // first timer plays.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the pause still left, running from 100 down
                            // to 0. With duration 10 and 7500 ms left, 7500 / (10 * 10) = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause or cancel the timer while the exercise is paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown covers the whole pause (duration * 1000 ms), ticking every 100 ms,
        // and is started once at the end of onCreateView.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Pause or cancel the timer while the exercise is paused or canceled
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // The whistle plays unless "pito" is off, then the upcoming exercise's name is
                // spoken unless "voz" is off.
                if(sharedPref.getBoolean("pito",true)){

                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true))
                {
                    String sigs = ejercicioName;
                    ttsManager.initQueue(sigs);
                }

                progressBar.setProgress(0);

                // Move on to the next exercise
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        };

        // Start the timer
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment is shown again, but isPaused stays set. A
        // countdown halted by onPause therefore waits for continuar.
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
        // Leaving the foreground halts the countdown through the shared flag, so the rest cannot
        // finish and navigate while hidden.
        isPaused = true;
    }

    // Load fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment fills content_main in the host activity. This fragment must
        // still be attached, because getActivity() is used without a check.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
