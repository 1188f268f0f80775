/*
 * Runs a timed screen for the exercise held in Ent13Activity's 04 fields. It copies that
 * exercise's name, description, GIF and video, plus the shared series length, from static fields
 * and starts a countdown at once. Each 100 ms tick updates a seconds label and a progress bar and
 * records the time left. The pause, info, back and forward buttons and onPause only set flags, and
 * the timer's next tick sees them and calls cancel(). Continue builds a fresh timer from the
 * recorded time. Finishing or pressing forward loads P5 into content_main, back loads P4, and
 * whistle and voice prompts follow the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P5;

public class M4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, parsed from Ent13Activity.timeSerie; every timer scales its
     * progress by this full length, not by the time left when it started.
     */
    private int duration;
    private TTSManager ttsManager = null;


    /**
     * Read on every tick; once set, the running timer cancels itself at its next tick, up to about
     * 100 ms later, while timeRemaining keeps the last value for continue.
     */
    private boolean isPaused = false; // Flag para rastrear el estado de pausa
    /**
     * Set only by the back and forward buttons and cleared by continue, so a timer still running
     * when this fragment is replaced cancels at its next tick.
     */
    private boolean isCanceled = false; // Flag para rastrear el estado de cancelado
    /**
     * Milliseconds left at the last unpaused tick; 0 until the first such tick, and the start
     * length of each timer the continue button creates.
     */
    private long timeRemaining = 0;

    /**
     * Copied once from Ent13Activity in onCreateView; ejercicioNext holds
     * Ent13Activity.ejercicio05, which is spoken when moving forward.
     */
    String ejercicio,video,desc,gif,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent13Activity.ejercicio04;
        desc = Ent13Activity.desc04;
        gif = Ent13Activity.gif04;
        video = Ent13Activity.video04;
        ejercicioNext = Ent13Activity.ejercicio05;

        // Set the exercise name in your TextView
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source in gif into the view; its animation is then started in
        // onStart and by continue, and stopped by pause, info, onStop and onPause.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener below, fixed at the values they hold now.
        String titu,des,g,v;
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;

        // Marks slot ejer4 in the shared layout with the ic_tool_8 drawable and sets the height
        // field of its existing layout params to 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams pa = imageView.getLayoutParams();
        pa.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the details screen halts both the GIF and, through isPaused, the
                // countdown; the user must press continue on return.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer,
        // which aborts view creation.
        duration = Integer.parseInt(Ent13Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false; // Cambia el estado de pausa
                isCanceled = false;

                long duration = timeRemaining; // Obtiene la duración restante del Timer
                // New timer from the saved time with 100 ms ticks; paused at 12400 ms left, it
                // restarts from 12400 ms and its first progress value is 12400 / 300 = 41 for a 30
                // s series.
                CountDownTimer timer = new CountDownTimer(duration, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verifica si el Timer debe estar en pausa o cancelado
                        if (isPaused || isCanceled){
                            cancel(); // Si lo está, cancela el Timer
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full series still left: with duration 30 the divisor
                            // is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (M4.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el valor millisUntilFinished en la variable
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Voice prompts count as on when the voz preference has never been stored.
                if (sharedPref.getBoolean("voz", true)){
                    String nextExercise = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nextExercise);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String nextExercise = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nextExercise);
                }

                // The timer stops only at its next tick; timeRemaining keeps the time that
                // continue resumes from.
                isPaused = true; // Cambia el estado de pausa

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop the old timer at its next tick so it does not keep counting for
                // this exercise once another fragment replaces this one.
                isPaused = true; // Cambia el estado de pausa
                isCanceled = true; // Cambia el estado de cancelado


                if (sharedPref.getBoolean("voz", true)){
                    String nextExercise = getResources().getString(R.string.pausa);
                    String currentExercise = ejercicio;
                    ttsManager.initQueue(nextExercise + currentExercise);
                }

                // Back replaces this screen with P4.
                Fragment newFragment = new P4();
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // Cambia el estado de pausa
                isCanceled = true; // Cambia el estado de cancelado

                if (sharedPref.getBoolean("voz", true)){
                    String nextExercise = getResources().getString(R.string.pausa);
                    String currentExercise = ejercicioNext;
                    ttsManager.initQueue(nextExercise + currentExercise);
                }

                // Forward loads P5, the same fragment the countdown loads when it finishes.
                Fragment newFragment = new P5();
                loadFragment(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the shrinking progress value drains toward the opposite edge.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before any timer starts or any button can be pressed, because every voice prompt
        // in this class goes through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start timer with the specified duration
        long duration = this.duration * 1000;
        // First timer covers the whole series, duration seconds times 1000, so 30 s becomes 30000
        // ms; its tick logic is the same as the continue timer's.
        CountDownTimer timer = new CountDownTimer(duration, 100) {

            public void onTick(long millisUntilFinished) {

                // Verifica si el Timer debe estar en pausa o cancelado
                if (isPaused || isCanceled) {
                    cancel(); // Si lo está, cancela el Timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M4.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el valor millisUntilFinished en la variable
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown halted by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the foreground stops the countdown at its next tick, and no lifecycle method
        // here restarts it.
        isPaused = true; // Cambia el estado de pausa
    }


    /**
     * Shared end step for both timers: it resets the bar to 0, whistles if pito is on, announces
     * R.string.pausa followed by ejercicioNext if voz is on, and then loads P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String nextExercise = getResources().getString(R.string.pausa);
            String currentExercise = ejercicioNext;
            ttsManager.initQueue(nextExercise + currentExercise);
        }

        Fragment newFragment = new P5();
        loadFragment(newFragment);
    }

    /**
     * Swaps the given fragment into content_main and commits without adding to the back stack;
     * getActivity() is dereferenced, so it needs the fragment attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
