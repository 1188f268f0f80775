/*
 * Runs the work countdown for the sixth exercise of the Tabata06Act routine, showing its name and
 * animated image. onCreateView reads the exercise data from static fields of Tabata06Act, wires an
 * info panel that opens DetailActCls and four buttons, then starts a CountDownTimer ticking every
 * 100 ms. The fields isPaused, isCanceled and timeRemaining are shared by both timers and all
 * handlers, and continue starts a new timer from timeRemaining. Both timers end in
 * onCountdownFinish, which whistles, announces the next exercise and hands over to P7 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.Tabata06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.p.P7;

/**
 * One exercise step of the Tabata06Act routine. It shows exercise 06, counts down
 * Tabata06Act.timeSerie seconds, then replaces itself with P7. Pause, continue, back and next only
 * flip flags. The running timer stops itself on its next tick.
 */
public class M6 extends Fragment {

    /**
     * Created near the end of onCreateView, after the listeners are registered; listeners read
     * this field only when clicked, by which time it is set.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Each timer tests both flags on every tick and cancels itself when either is true. Pause,
     * info and onPause set isPaused, the arrows set both, and only continue clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds recorded by an active tick, used as the start of the timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Work length in seconds; it must be positive because duration * 10 is the divisor for the
     * progress value.
     */
    private int duration;


    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of exercise 07, spoken when moving on to P7.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // These static fields of Tabata06Act must be filled before this fragment is created.
        ejercicio = Tabata06Act.ejercicio06;
        desc = Tabata06Act.desc06;
        gif = Tabata06Act.gif06;
        video = Tabata06Act.video06;

        ejercicioNext = Tabata06Act.ejercicio07;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info click listener and sent as extras.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageView5 = view.findViewById(R.id.ejer6);
        imageView5.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params5 = imageView5.getLayoutParams();
        // LayoutParams height is in pixels, so this icon becomes 100 px tall.
        params5.height = 100;

        // Agregar listener al LinearLayout
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen also pauses the countdown; onStart restarts only the
                // animation, so after returning the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear Intent para abrir DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar variables como Extras al ser llamado el Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string;
        // "45" gives a 45 s countdown.
        duration = Integer.parseInt(Tabata06Act.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //ANimación
                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Obtener el tiempo restante
                long timeRemaining = M6.this.timeRemaining;

                // Continuar el CountDownTimer desde donde se quedó
                new CountDownTimer(timeRemaining, 100) {
                    // The local timeRemaining shadows the field here, so updates inside this timer
                    // go through M6.this to reach the field that a later continue reads.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value runs from 100 down to 0: with duration 20, 15000 ms left
                            // gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            M6.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends the same way as the first timer, so a resumed countdown also
                        // whistles and announces the next exercise.
                        onCountdownFinish();
                    }
                }.start();


                //TTS
                if(sharedPref.getBoolean("voz",true)){
                    // Speech is on unless the "voz" preference has been set to false.
                    String TTSText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(TTSText);
                }
            }
        });

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Animación
                gifImageView.stopAnimation();

                //TTS
                if(sharedPref.getBoolean("voz",true)){
                    String TTSText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(TTSText);
                }
                // The running timer sees this on its next tick and cancels itself, leaving
                // timeRemaining at the last value shown.
                isPaused = true;

            }
        });

        ImageView btnIzquierda = view.findViewById(R.id.left);
        btnIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Cancelar
                isPaused = true;
                // Setting isCanceled with isPaused stops the old timer before it can reach
                // onCountdownFinish and load P7 over P6.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String TTSText = getResources().getString(R.string.pausa);
                    String ejercicio = M6.this.ejercicio;

                    // The pausa string and the exercise name are joined with no separator added
                    // between them.
                    ttsManager.initQueue(TTSText + ejercicio);
                }

                // Replaces this fragment with P6, discarding the current countdown.
                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });

        ImageView btnDerecha = view.findViewById(R.id.right);
        btnDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Cancelar
                isPaused = true;
                // Same stop as the left arrow, so the running timer cannot later call
                // onCountdownFinish and load P7 a second time.
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String TTSText = getResources().getString(R.string.pausa);
                    String ejercicioNext = M6.this.ejercicioNext;

                    ttsManager.initQueue(TTSText + ejercicioNext);
                }

                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        // Starts at duration * 1000 ms, computed in int, so 30 s gives 30000 ms. The timer is
        // never stored, so the flags are the only way to stop it.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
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
        super.onStart();

        //Animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        //Animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        //Animación
        gifImageView.stopAnimation();

        // Leaving the screen stops the countdown; nothing here clears the flag when the fragment
        // comes back, so continue is needed to resume.
        isPaused = true;
    }

    /**
     * Shared end of both timers: zeroes the bar, plays the whistle unless "pito" is false, speaks
     * the pausa text plus exercise 07's name unless "voz" is false, then replaces this screen with
     * P7.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(M6.this.getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String TTSText = getResources().getString(R.string.pausa);
            String ejercicioNext = M6.this.ejercicioNext;

            ttsManager.initQueue(TTSText + ejercicioNext);
        }

        Fragment fragment = new P7();
        loadFragment(fragment);
    }

    /**
     * Replaces the content of R.id.content_main without a back stack entry; getActivity() must not
     * be null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
