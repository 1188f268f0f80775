package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.Tabata02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise.M7;

/**
 * Timed rest screen shown before the seventh exercise. It counts down Tabata02Act.timePause
 * seconds and then replaces itself with M7. It can pause, resume, open the exercise details, or
 * jump to M6 or M7.
 */
public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Timers never stop themselves from outside. Each tick checks isPaused and isCanceled and
     * cancels the timer, so a stop takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled =false;
    /**
     * Holds the milliseconds left as of the last tick that ran. The play button resumes from this
     * value, so it must be written only while the timer is running.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Holds the previous exercise's name, which is spoken when the left arrow goes back to M6.
        ejercicio0Name = Tabata02Act.ejercicio06;
        ejercicioName = Tabata02Act.ejercicio07;
        ejercicioDesc = Tabata02Act.desc07;
        ejercicioGif = Tabata02Act.gif07;
        ejercicioVideo = Tabata02Act.video07;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        String ruta = ejercicioGif;
        Glide.with(this).load(ruta).into(gifImageView);

        // Highlights the seventh progress marker in red and sets its height to 100 pixels, so the
        // screen shows this position in the routine.
        ImageView ejercicios = rootView.findViewById(R.id.ejer7);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int ancho2 = 100;
        ViewGroup.LayoutParams layoutParams2 = ejercicios.getLayoutParams();
        layoutParams2.height = ancho2;

        // Copied into locals so the click listener below captures fixed values for the detail
        // screen.
        String ti = ejercicioName;
        String de = ejercicioDesc;
        String gi = ejercicioGif;
        String vi = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the running countdown while DetailActCls is open. onPause also sets this
                // flag, so the timer stays stopped after returning until play is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ti);
                intent.putExtra("desc", de);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        TextView tituli = rootView.findViewById(R.id.textPausa);
        tituli.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Tabata02Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as time runs out.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as an int before widening to long. For example, 20 seconds gives 20000 ms.
        long totalTimeInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the timer cancels itself on its next tick and leaves
                // timeRemaining where it was.
                isPaused = true;
                boolean textoo = sharedPref.getBoolean("voz", true);
                if(textoo){
                    String textoToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoToSpeak);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well, so the first countdown stops before its onFinish can
                // replace M6 with M7.
                isCanceled = true;
                boolean textoo = sharedPref.getBoolean("voz", true);
                if(textoo){
                    String textoToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textoToSpeak);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stops the countdown so its onFinish does not load a second M7 after this one.
                isCanceled = true;
                boolean textoo = sharedPref.getBoolean("voz", true);
                if(textoo){
                    String textoToSpeak = ejercicioName;
                    ttsManager.initQueue(textoToSpeak);
                }
                loadFragment(new M7());
            }
        });

        ImageView play = (ImageView) rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean textoo = sharedPref.getBoolean("voz", true);
                if(textoo){
                    String textoToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoToSpeak);
                }

                // Clears both flags before starting the new timer; otherwise its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar la cuenta regresiva desde el tiempo restante
                long timeRemainingToResume = timeRemaining;
                // Starts a new timer instead of restarting the old one. If play is pressed while a
                // countdown is still running, both timers tick and both can load M7.
                CountDownTimer timer = new CountDownTimer(timeRemainingToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si se pausa el timer, cancelamos y no llamamos a onFinish
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la barra de progreso según el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer skips the whistle, the spoken name and the progress
                        // reset that the first timer does on finish.
                        loadFragment(new M7());
                    }
                };

                timer.start();
            }
        });


        CountDownTimer timer = new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso según el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice each default to on when the preference has never been
                // saved.
                boolean pitoo = sharedPref.getBoolean("pito", true);
                if(pitoo){
                    SoundPool.playWhistle(getContext());
                }
                boolean textoo = sharedPref.getBoolean("voz", true);
                if(textoo){
                    String textoToSpeak = ejercicioName;
                    ttsManager.initQueue(textoToSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };

        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Marks the screen paused whenever it leaves the foreground, so the countdown stops and
        // play must be pressed to continue.
        isPaused = true;
    }

    /**
     * Uses the same container as the host activity, so each step replaces the previous one.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
