package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.exercisefragments.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w.M2;

/**
 * Rest screen shown before the second exercise of the day. It counts down Dia26.timePause seconds,
 * then replaces itself with M2. Left goes back to ExerciseFragment and right skips ahead to M2.
 */
public class P2 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false; // Check if the timer is paused
    private boolean isCanceled = false; // Check if the timer is canceled
    private long timeRemaining = 0L; // Store the remaining time when the timer is paused
    String ejercicioName, ejercicioDesc, ejercicio0Name, ejercicioGif, ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia26.ejercicio01;
        ejercicioName = Dia26.ejercicio02;
        ejercicioDesc = Dia26.desc02;
        ejercicioGif = Dia26.gif02;
        ejercicioVideo = Dia26.video02;
        TextView titulo =(TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //Obtiene la imagen gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //imagen info
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;
        // Establecer las variables en nuevos strings
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        //Info
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open. On return the user must
                // tap continuar to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        //prepara
        TextView prep = view.findViewById(R.id.textPausa);
        prep.setText(R.string.preparate);
        //shared perferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string. A value of 0 makes
        // duration * 10 zero, so the first tick would divide by zero.
        duration = Integer.parseInt(Dia26.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //timer
        final long millisInFuture = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pause the timer
                // Leer texto en voz alta
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ready = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ready);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Go to previous fragment
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                // Setting isCanceled as well stops whichever timer is running at its next tick, so
                // a stale timer cannot call loadFragment after navigation.
                isCanceled = true; // Cancel the timer
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    // Announces the previous exercise (ejercicio01), since left returns to
                    // ExerciseFragment.
                    String ttsText = ejercicio0Name;
                    ttsManager.initQueue(ttsText);
                }
                // Go to previous fragment
                loadFragment(new ExerciseFragment());
            }
        });
        ImageView right= view.findViewById(R.id.right);
        // Go to next fragment
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the timer
                isCanceled = true; // Cancel the timer
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    // Announces this screen's exercise, the one M2 presumably shows next.
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }
                loadFragment(new M2());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leer texto en voz alta
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ready = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ready);
                }
                // Continúa el gif
                gifImageView.startAnimation();
                isPaused = false; // Resume the timer
                isCanceled = false; // Clear the cancel flag
                final long millisInFuture = timeRemaining;
                // Resumes from the last saved timeRemaining, not the full rest. If pause came
                // before any tick stored a value, timeRemaining is 0 and this timer has nothing to
                // count.
                CountDownTimer countDownTimer2 = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing never stops a timer directly. The flag makes the next tick
                        // cancel it, so a pause takes effect within one 100 ms interval.
                        if (!isPaused && !isCanceled) { // Only show progress if the timer is not paused or canceled
                            // Establecer el progreso del ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the rest in milliseconds, so
                            // progress runs from 100 down to 0 if the bar's max is 100. For
                            // example, a 30 s rest at 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            // Once cancelled, this timer is dead. Continuing always builds a fresh
                            // timer, and tapping continue twice starts two timers.
                            cancel(); // Cancel the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle or speech
                        // before moving on.
                        loadFragment(new M2());
                    }
                };
                countDownTimer2.start();
            }
        });
        // Crea un nuevo countDownTimer con la misma duración y un intervalo de tiempo
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Any pause source (pausa, info, left, right, onPause) sets isPaused, and the next
                // tick cancels this timer for good. Only continuar can restart counting.
                if (!isPaused && !isCanceled) { // Only show progress if the timer is not paused or canceled
                    // Establecer el progreso del ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every tick so continuar can resume from where the countdown
                    // stopped.
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    cancel(); // Cancel the timer
                }
            }

            @Override
            public void onFinish() {
                // Sonido del pito
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                // TTS
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String ttsText = ejercicioName;
                    ttsManager.initQueue(ttsText);
                }
                // Establecer el progreso del ProgressBar
                progressBar.setProgress(0);
                // Call next fragment
                loadFragment(new M2());
            }
        };
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Comienza la animacion
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Arret de la animacion
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pausa de animacion
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown. It does not resume by itself when the fragment
        // returns.
        isPaused = true; // Pause the timer when the fragment is paused
    }
    /**
     * Replaces whatever fragment is in content_main. getActivity() is null if this is called after
     * the fragment detaches.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
