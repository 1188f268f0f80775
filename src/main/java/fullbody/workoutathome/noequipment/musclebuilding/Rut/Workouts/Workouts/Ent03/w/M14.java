/*
 * Timed exercise screen for the entries numbered 14 (ejercicio14, desc14, gif14, video14), with
 * ejercicio15 announced as next, all taken from Ent03Activity statics. The countdown begins in
 * onCreateView and shares isPaused, isCanceled and timeRemaining with the buttons and lifecycle
 * callbacks. A tick that sees either flag cancels its timer, and continue restarts from
 * timeRemaining. Going left reloads P14. Going right or reaching zero loads
 * ExercisePauseFragment15 instead of a P class, through loadFragment on R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.pause.ExercisePauseFragment15;

public class M14 extends Fragment {

    /**
     * Filled in late in onCreateView; written by every running tick.
     */
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Initialised after the listeners are attached, which is safe because they only run after
     * onCreateView returns.
     */
    private TTSManager ttsManager = null;
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;
    private SharedPreferences sharedPref;

    /**
     * Seconds parsed from timeSerie; sets the first timer length and the progress divisor.
     */
    private int duration;
    /**
     * Read by each running tick; true makes the next tick cancel that timer.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused on left or right navigation; cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; continue starts a new timer from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // References copied once; later changes to Ent03Activity fields are not seen here.
        ejercicio = Ent03Activity.ejercicio14;
        desc = Ent03Activity.desc14;
        gif = Ent03Activity.gif14;
        video = Ent03Activity.video14;
        ejercicioNext = Ent03Activity.ejercicio15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fills the GifImageView without blocking; its animation is toggled by onStart,
        // onStop, onPause and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals captured by the info listener for the extras sent to DetailActCls.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer14);
        int gifResourceId = R.drawable.ic_tool_8;
        ejerImage.setImageResource(gifResourceId);


        // A height of 100 pixels is set in the layout params before this view is first laid out.
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {

            @Override


            public void onClick(View view) {
                // Pauses the timer (at its next tick) and the GIF before opening details; continue
                // is needed to resume counting.
                isPaused = true;
                gifImageView.stopAnimation();


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Inicializa Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Tiempo ejercicio
        String time = Ent03Activity.timeSerie;
        // Throws NumberFormatException unless timeSerie is a plain integer; the value is used as
        // seconds.
        duration = Integer.parseInt(time); // Duración del temporizador



        //Continuar Ejercicio
        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 60, 30000 ms left gives 30000 / 600 = 50, i.e. half;
                            // duration has to be positive.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Ends this timer instead of skipping one update, so pause time is not
                            // counted.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks only when "voz" is true, which is its default.
                if(sharedPref.getBoolean("voz", true)){
                    String Cont = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Cont);
                }
            }
        });


        //Pausar Ejercicio
        ImageView imageView2 = view.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Detener la reproducción del GIF
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)){
                    String Stop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(Stop);
                }
                // Takes effect when the running timer next ticks.
                isPaused = true;
            }
        });
        //Regresar Ejercicio
        ImageView imageView3 = view.findViewById(R.id.left);

        imageView3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stops the running timer before the swap so it cannot update views that are
                // leaving.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String Cont = getResources().getString(R.string.pausa);
                    String Ejer = ejercicio;
                    // Announces the pausa string plus the current exercise, then reloads P14.
                    ttsManager.initQueue(Cont + Ejer);
                }
                Fragment ventanaModal = new P14();
                loadFragment(ventanaModal);
            }
        });

        //Avanzar Ejercicio
        ImageView imageView4 = view.findViewById(R.id.right);

        imageView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Announces ejercicioNext and loads ExercisePauseFragment15, the same target as
                // onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String Cont = getResources().getString(R.string.pausa);
                    String Ejer = ejercicioNext;
                    ttsManager.initQueue(Cont + Ejer);
                }
                Fragment ventanaModal = new ExercisePauseFragment15();
                loadFragment(ventanaModal);
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts on view creation; timeSerie "40" gives 40000 ms.
        int milliseconds = duration * 1000;
        new CountDownTimer(milliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario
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
        // Restarts only the GIF; a countdown stopped by onPause waits for continue.
        super.onStart();
        // Reproducir el GIF al iniciar la clase
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción del GIF al detener la clase
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la reproducción del GIF al pausar la clase
        gifImageView.stopAnimation();
        // The timer cancels at its next tick and timeRemaining keeps the time left.
        isPaused = true;
    }




    /**
     * Runs when a timer completes. It clears the bar, whistles if "pito" (default true), announces
     * ejercicio15's value if "voz", then loads ExercisePauseFragment15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String Cont = getResources().getString(R.string.pausa);
            String Ejer = ejercicioNext;
            ttsManager.initQueue(Cont + Ejer);
        }

        Fragment ventanaModal = new ExercisePauseFragment15();
        loadFragment(ventanaModal);
    }

    /**
     * Swaps the fragment in R.id.content_main and commits; it requires an attached fragment, since
     * getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
