/*
 * Runs the timed screen for exercise 15, the one that leads to MFinal instead of another rest
 * screen. It loads that exercise's name, description, GIF and video from Hiit09Act statics, shows
 * the GIF, and counts down Hiit09Act.timeSerie seconds on a progress bar and label. All timers,
 * the click handlers and onPause share the isPaused and isCanceled flags: raising either stops the
 * running timer at its next tick, and play starts a new timer from timeRemaining. On completion it
 * shows and speaks the end string and loads MFinal; the left button returns to P15 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.Hiit09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p.P15;

public class M15 extends Fragment {


    /**
     * Seconds per series from Hiit09Act.timeSerie, also used to turn remaining milliseconds into a
     * 0–100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned late in onCreateView; the handlers that use it only dereference it on click, after
     * the view has been built.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, left, the info panel and onPause; the running timer cancels itself on the
     * next 100 ms tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left button before leaving for P15, and reset by play.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each unpaused tick; a new timer started by play counts down
     * from here. It is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio;

    String desc;
    String gif;
    String video;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View rootView=null;
       rootView   = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Exercise data is copied once at view creation; no next-exercise name is read because
        // this screen has no following exercise.
        ejercicio=  Hiit09Act.ejercicio15;
        desc=  Hiit09Act.desc15;
        gif= Hiit09Act.gif15;
        video=Hiit09Act.video15;


        TextView titulo =  rootView.findViewById(R.id.titulo);

        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Cargar y mostrar el GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Captured for the info panel, which passes them as extras to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v= video;


        // Marks slot ejer15 with the ic_tool_8 icon at a height of 100 pixels.
        ImageView Ejer101t= rootView.findViewById(R.id.ejer15);
        Ejer101t.setImageResource(R.drawable.ic_tool_8);ViewGroup.LayoutParams layoutParams = Ejer101t.getLayoutParams();
        layoutParams.height = 100;

        // Agregar un OnClickListener al LinearLayout
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Viewing details stops the GIF and pauses counting; nothing resumes it
                // automatically.
                gifImageView.stopAnimation();
                isPaused = true;
                // Iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });



        // Voice ("voz") and whistle ("pito") default to true when not stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-numeric timeSerie.
        duration = Integer.parseInt(Hiit09Act.timeSerie);

        // Configurar el botón de reproducción
        ImageView btnPlay = rootView.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a fresh timer for timeRemaining, because the
        // previous timer cancelled itself at the pause. A pause at 8300 ms resumes at 8300 ms.
        btnPlay.setOnClickListener(view -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
                // Configurar el CountDownTimer con el tiempo restante
            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled ) {
                            // El cronómetro está corriendo, por lo tanto, continuamos actualizando la interfaz de usuario

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage remaining: with duration 20 the start of 20000 ms maps to
                            // 20000 / 200 = 100, and 5000 ms maps to 25.
                            int progress = (int) (millisUntilFinished / (10 * duration));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // El cronómetro está en pausa o cancelado, por lo tanto, cancelamos este CountDownTimer
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true) == true) {
                    String textToBeSpoken = getResources().getString(
                            R.string.sn_weiter);
                    ttsManager.initQueue(textToBeSpoken);
                }



        });

        // Configurar el botón de pausa
        ImageView btnPause = rootView.findViewById(R.id.pausa);
        // Stops the GIF and raises the pause flag after announcing it; the countdown halts on its
        // next tick.
        btnPause.setOnClickListener(view -> {
            gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) == true) {
                    String textToBeSpoken = getResources().getString(
                            R.string.sn_pause);
                    ttsManager.initQueue(textToBeSpoken);
                }

                isPaused = true;

        });

        ImageView Left = rootView.findViewById(R.id.left);
        // Back to P15. Both flags stop the running timer, and the announcement is the pausa string
        // plus this exercise's own name.
        Left.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;

            if(sharedPref.getBoolean("voz", true) == true){
                String textToBeSpoken = getResources().getString(
                        R.string.pausa)+ ejercicio;
                ttsManager.initQueue(textToBeSpoken);}

            loadFragment(new P15());

        });


        ImageView Right = rootView.findViewById(R.id.right);
        // Hidden because there is no exercise after this one to skip to.
        Right .setVisibility(View.GONE);



        progressBar = rootView.findViewById(R.id.progressBar);
        // Half-turn rotation reverses the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Initial countdown over the whole series, duration × 1000 ms in 100 ms ticks.
        CountDownTimer countDownTimer = new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled ) {
                    // El cronómetro está corriendo, por lo tanto, continuamos actualizando la interfaz de usuario

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage scale as the resume timer.
                    int progress = (int) (millisUntilFinished / (10 * duration));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // El cronómetro está en pausa o cancelado, por lo tanto, cancelamos este CountDownTimer
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the timer remains paused until play is pressed.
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
        // Leaving the screen pauses the countdown via the shared flag.
        isPaused = true;
    }

    /**
     * Ends the workout: it zeroes the bar, shows the end string in the timer label, freezes the
     * GIF, optionally whistles and speaks the end string, then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true) == true) {
            String textToBeSpoken = getResources().getString(
                    R.string.end);
            ttsManager.initQueue(textToBeSpoken);
        }

        // Crear un nuevo fragmento
        Fragment nextFragment = new MFinal();

        loadFragment(nextFragment);
    }



    /**
     * Replaces whatever is in R.id.content_main. The transaction is not added to the back stack,
     * and commit runs it asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
