/*
 * Runs the timed screen for exercise 02 of this HIIT set. It takes that exercise's name,
 * description, GIF and video, plus exercise 03's name, from Hiit09Act statics, plays the GIF, and
 * counts down Hiit09Act.timeSerie seconds on a progress bar and label. The isPaused and isCanceled
 * flags tie the timers to the buttons and lifecycle: raising either makes the running timer cancel
 * itself on its next tick, and play starts a replacement from timeRemaining. Left returns to P2,
 * while right and the natural end of the count both go on to P3, each with optional spoken cues.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p.P3;

public class M2 extends Fragment {


    /**
     * Series length in seconds from Hiit09Act.timeSerie; dividing remaining milliseconds by 10 ×
     * duration yields a 0–100 value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Built at the end of onCreateView; the handlers read it only when clicked, by which point it
     * is set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, left, right, the info panel and onPause; the running timer cancels within
     * one 100 ms tick of seeing it.
     */
    private boolean isPaused = false;
    /**
     * Raised when leaving for P2 or P3; play clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the starting amount for a timer created by
     * play. It is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio;
    String ejercicioNext;

    String desc;
    String gif;
    String video;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View rootView=null;
       rootView   = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Read once at view creation; exercise 03's name is kept for the announcements on skip and
        // on finish.
        ejercicio=  Hiit09Act.ejercicio02;
        desc=  Hiit09Act.desc02;
        gif= Hiit09Act.gif02;
        video=Hiit09Act.video02;
        ejercicioNext = Hiit09Act.ejercicio03;

        TextView titulo =  rootView.findViewById(R.id.titulo);

        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Cargar y mostrar el GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Snapshot passed to DetailActCls as extras by the info panel.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v= video;


        // Marks slot ejer2 with the ic_tool_8 icon, 100 pixels tall.
        ImageView Ejer102t= rootView.findViewById(R.id.ejer2);
        Ejer102t.setImageResource(R.drawable.ic_tool_8);ViewGroup.LayoutParams layoutParams = Ejer102t.getLayoutParams();
        layoutParams.height = 100;

        // Agregar un OnClickListener al LinearLayout
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Leaving for the detail screen halts the GIF and the countdown; play resumes it
                // later.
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



        // Both "voz" and "pito" default to true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Hiit09Act.timeSerie);

        // Configurar el botón de reproducción
        ImageView btnPlay = rootView.findViewById(R.id.continuar);
        // Resume: the paused timer has already cancelled itself, so this clears both flags and
        // starts a new timer for timeRemaining. For example, a pause at 21700 ms continues from
        // 21700 ms.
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
                            // With duration 40, 40000 ms left gives 40000 / 400 = 100, and 10000
                            // ms left gives 25.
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
        // Announces the pause and raises the flag; the running timer stops on its next tick,
        // keeping timeRemaining at that value.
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
        // Back to P2 with both flags raised so the timer stops; the cue is the pausa string plus
        // this exercise's name.
        Left.setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;

            if(sharedPref.getBoolean("voz", true) == true){
                String textToBeSpoken = getResources().getString(
                        R.string.pausa)+ ejercicio;
                ttsManager.initQueue(textToBeSpoken);}

            loadFragment(new P2());

        });


        ImageView Right = rootView.findViewById(R.id.right);
        // Skip forward to P3, announcing the pausa string plus exercise 03's name.
        Right .setOnClickListener(view -> {
            isPaused = true;
            isCanceled = true;

            if(sharedPref.getBoolean("voz", true) == true){
                String textToBeSpoken = getResources().getString(
                        R.string.pausa)+ ejercicioNext;
                ttsManager.initQueue(textToBeSpoken);}

            loadFragment(new P3());

        });



        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties in the reverse direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Starts the full-length countdown, duration × 1000 ms with 100 ms ticks, as soon as the
        // view is created.
        CountDownTimer countDownTimer = new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled ) {
                    // El cronómetro está corriendo, por lo tanto, continuamos actualizando la interfaz de usuario

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Uses the same 0–100 scale as the resume timer.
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
        // Restarts only the animation; counting stays paused until play.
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
        // Any pause of the fragment, such as opening DetailActCls, halts the countdown through the
        // shared flag.
        isPaused = true;
    }

    /**
     * On completion it clears the bar, whistles if enabled, announces exercise 03 after the pausa
     * string if voice is on, and loads P3, the same destination as the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true) == true) {
            String textToBeSpoken = getResources().getString(
                    R.string.pausa)+ ejercicioNext;
            ttsManager.initQueue(textToBeSpoken);
        }

        loadFragment(new P3());
    }

    /**
     * Replaces the fragment in R.id.content_main without adding it to the back stack; commit
     * applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
