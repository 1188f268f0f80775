/*
 * Runs the ninth timed exercise step of a workout. It reads that exercise's name, description, GIF
 * and video from static fields of M5_4Activity and counts down M5_4Activity.timeSerie seconds on a
 * label and a progress bar. The fields isPaused, isCanceled and timeRemaining are shared by both
 * kinds of timer and by every button: a set flag makes the active timer cancel itself on its next
 * tick, and continuar starts a new timer from the saved remainder. A finished countdown whistles
 * and speaks if enabled, then replaces this fragment with P10. The left button goes to P9 and the
 * right button goes to P10 early.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P9;

public class M9 extends Fragment {


    /**
     * Length of the step in seconds, from M5_4Activity.timeSerie. Multiplied by 10, it is also the
     * divisor for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last tick that was neither paused nor cancelled. It
     * starts at 0 and is the starting point for the timer continuar creates.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView; // Declaración de la variable gifImageView
    /**
     * Filled from the static 09 fields of M5_4Activity, with ejercicioNext taken from the 10
     * fields, for the spoken hand-off to P10.
     */
    String ejercicio, desc, gif, video,ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // M5_4Activity must have set these static values before onCreateView runs. The 09 suffix
        // selects this exercise and 10 the following one.
        ejercicio=M5_4Activity.ejercicio09;
        desc=M5_4Activity.desc09;
        gif=M5_4Activity.gif09;
        video=M5_4Activity.video09;
        ejercicioNext=M5_4Activity.ejercicio10;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These locals are what the info listener captures and sends as extras to DetailActCls.
        String titu=ejercicio;
        String des=desc;
        String gifPath = gif;
        String videoPath = video;

        //ejer
        ImageView eje1 = view.findViewById(R.id.ejer9);
        eje1.setImageResource(R.drawable.ic_tool_8);

        int anchura = 100; // Alto deseado en píxeles
        eje1.getLayoutParams().height = anchura;

        LinearLayout linear = view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details stops the GIF and sets isPaused, so the countdown cancels on
                // its next tick and waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });


        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parses the seconds as an int; a value like "45" gives 45, and anything that is not an
        // integer string throws NumberFormatException.
        duration= Integer.parseInt(M5_4Activity.timeSerie); //Tiempo ----------

        //click continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming restarts the GIF and clears both flags so the ticks of the new timer
                // take effect.
                gifImageView.startAnimation();
                isPaused = false;
                // The new timer counts down from timeRemaining rather than the full duration,
                // which keeps the time already spent.
                isCanceled = false;

                // se crea un nuevo objeto CountDownTimer
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time over duration * 10 gives the bar value. For a 45 s
                            // step the divisor is 450, so 9000 ms left shows 20.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled state stops this timer from inside its own
                            // tick. The saved timeRemaining is left untouched.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cuando el temporizador llega a cero, se ejecuta este código
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the sn_weiter string on resume, unless "voz" has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });


        //click pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Pausing only sets the flag; the running timer notices on its next tick and
                // cancels itself.
                isPaused = true;
            }
        });

        //click boton cancelar
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself instead of continuing
                // after the switch to P9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String text=ejercicio;
                    // The pausa string and the current exercise name are joined directly and
                    // queued for speech.
                    ttsManager.initQueue(textToSpeak+text);
                }


                // Creas una nueva instancia del fragmento
                Fragment newFragment = new P9();
                // se carga el fragmento
                loadFragment(newFragment);

            }
        });


        //click boton saltar
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown like the left button, then announces ejercicioNext and loads
                // P10 without waiting for the timer.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String text=ejercicioNext;
                    ttsManager.initQueue(textToSpeak+text);
                }

                Fragment newFragment = new P10();
                // se carga el fragmento
                loadFragment(newFragment);

            }
        });

        // referencias vistas
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws its fill from the other end as the value drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // Created after the listeners are set; they only reach ttsManager on a click, which comes
        // after this line.
        ttsManager.init(getContext());


        // se crea un nuevo objeto CountDownTimer

        long durationMillis = duration * 1000;

        // Initial countdown of duration * 1000 ms, with a tick every 100 ms; for example, 45 s
        // gives 45000 ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Cuando el temporizador llega a cero, se ejecuta este código
                onCountdownFinish();
            }
        }.start();



        return view; // Asegúrate de retornar la vista inflada

    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes when the fragment becomes visible. The countdown waits for
        // continuar.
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
        // Marking the step paused means the timer cancels itself on its next tick while the
        // fragment is not in front.
        isPaused = true;
    }


    /**
     * Reached from onFinish of either timer. Clears the bar, whistles when "pito" is on (default
     * true), announces the next exercise when "voz" is on, then shows P10.
     */
    private void onCountdownFinish() {
        // Acción a realizar cuando la cuenta regresiva finaliza
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String text=ejercicioNext;
            ttsManager.initQueue(textToSpeak+text);
        }

        Fragment newFragment = new P10();
        // se carga el fragmento
        loadFragment(newFragment);
    }


    /**
     * Puts the given fragment into R.id.content_main with no back-stack entry. It needs an
     * attached activity, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
