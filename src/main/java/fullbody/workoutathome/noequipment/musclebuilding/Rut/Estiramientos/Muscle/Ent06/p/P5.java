/*
 * Shows the rest screen that comes before the fifth exercise of this stretching routine, taking
 * the fifth exercise's texts, GIF and video and the pause length from static fields on M06Act. A
 * countdown started in onCreateView refreshes the seconds label and progress bar and records the
 * time left in timeRemaining. Pause, info, arrows and onPause halt it only through the isPaused
 * and isCanceled flags, which each tick checks before doing anything. The continuar button starts
 * a second timer from timeRemaining. Reaching zero or pressing the right arrow moves on to M5, and
 * the left arrow returns to M4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w.M5;

public class P5 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause. The timer polls it each tick and cancels
     * itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows so the timer of a fragment being replaced stops itself on its next
     * tick.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Remaining milliseconds from the most recent tick, used by continuar as the length of the
     * resumed countdown. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    public P5() {
        // Empty constructor is required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The fourth exercise's name is stored only to be announced when the user steps back to
        // it.
        ejercicio0Name = M06Act.ejercicio04;
        ejercicioName = M06Act.ejercicio05;
        ejercicioDesc = M06Act.desc05;
        ejercicioGif = M06Act.gif05;
        ejercicioVideo = M06Act.video05;
        TextView textTitu =  rootView.findViewById(R.id.titulo);
        textTitu.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF URL or path in M06Act.gif05 is handed to Glide. Starting and stopping its
        // animation is done separately by onStart, onStop and the pause and info handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //Icono _______________________________________________________
        ImageView icon =  rootView.findViewById(R.id.ejer5);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        // The countdown is halted before the detail activity opens, so the pause cannot expire in
        // the background. It only resumes through continuar.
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

        // The pause length is read as whole seconds and must be a positive integer. Text that is
        // not a number throws NumberFormatException, and 0 would make the tick's progress division
        // divide by zero.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //DURACION
        duration = Integer.parseInt(M06Act.timePause);

        // Initialize progress bar and text view
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so the falling progress value empties it from
        // the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown timer
        long totalTime = duration * 1000; // Convert seconds to milliseconds


//BOTON PAUSA
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // The click does not touch the timer itself. Within one 100 ms tick the timer sees
        // isPaused and cancels, keeping the last timeRemaining.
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
        // Setting both flags before the fragment swap keeps this fragment's timer from later
        // finishing and loading M5 on top of M4.
        flechaIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // bandera para que el temporizador anterior se cancele
                if (sharedPref.getBoolean("voz", true)) {
                    String contAnterior = ejercicio0Name;
                    ttsManager.initQueue(contAnterior);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });
//ADELANTAR
// "icono derecho" (flecha derecha)
        ImageView flechaDerecha = rootView.findViewById(R.id.right);
        // Jumping forward halts the timer the same way and announces the fifth exercise before M5
        // replaces this screen.
        flechaDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // bandera para que el temporizador actual se cancele
                if (sharedPref.getBoolean("voz", true)) {
                    String sigs = ejercicioName;
                    ttsManager.initQueue(sigs);
                }
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });

        //BOTON CONTINUAR

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Starts a new timer for timeRemaining after clearing both flags; the cancelled timer
        // cannot restart. When this one finishes it goes to M5 with no whistle or voice cue,
        // unlike the first timer.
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
                            // The remaining share of the pause as a value from 100 down to 0. With
                            // duration 20 and 5000 ms left, 5000 / (20 * 10) = 25.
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
                        Fragment fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Counts down the full pause, duration * 1000 ms, in 100 ms ticks, and is started once
        // when the view is built.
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

                // At the end of the pause the whistle sounds if "pito" is on, and the next
                // exercise's name is spoken if "voz" is on. Both preferences default to on.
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
                Fragment fragment = new M5();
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
        // Coming back into view restarts only the animation. isPaused is left set, so a countdown
        // stopped by onPause waits for continuar.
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
        // Halts the countdown via the shared flag when the fragment leaves the foreground, so no
        // navigation happens while it is hidden.
        isPaused = true;
    }

    // Load fragment
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main of the host activity. This fragment must still be
        // attached, since getActivity() is dereferenced directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
