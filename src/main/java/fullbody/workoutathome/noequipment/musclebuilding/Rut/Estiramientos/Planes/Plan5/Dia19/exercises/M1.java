/*
 * Runs one timed exercise step. It shows the first exercise's name and GIF from Dia19's static
 * fields, counts down Dia19.timeSerie seconds on a text view and a reversed progress bar, and then
 * replaces itself with P2. The countdown and the buttons share the isPaused, isCanceled and
 * timeRemaining fields. A tick that finds either flag set cancels its timer, and the last
 * remaining time a tick recorded is what Continuar restarts from. The info button, Pausa, the left
 * button and onPause set isPaused, while the right button also sets isCanceled and jumps to P2 at
 * once. Spoken cues and a whistle depend on the "voz" and "pito" preferences, both defaulting to
 * true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P2;

public class M1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * The series length in whole seconds, parsed from Dia19.timeSerie. It is used both for the
     * initial timer length and as the divisor for the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Stays null until onCreateView creates it. That happens before either timer starts, so the
     * finish handler and the button listeners find it set.
     */
    private TTSManager ttsManager = null;


    // Estado del temporizador
    private boolean isPaused = false;
    /**
     * Has the same effect on a running tick as isPaused. Only the right button sets it, and
     * Continuar clears both.
     */
    private boolean isCanceled = false;

    /**
     * Holds the milliseconds left at the last tick that ran unpaused. Continuar starts its new
     * timer from this value, so a pause keeps the position reached.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ///***Setup Fragment Exercise
        ejercicio = Dia19.ejercicio01;
        desc = Dia19.desc01;
        gif = Dia19.gif01;
        video = Dia19.video01;
        // The next exercise's name, which is appended to the pause cue when speech is on and this
        // step ends or is skipped.
        ejercicioNext = Dia19.ejercicio02;

        //Nombre del ejercicio
        TextView tituloTxt = (TextView) view.findViewById(R.id.titulo);
        tituloTxt.setText(ejercicio);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        //Seteamos el gif con glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copied into final locals so the anonymous info listener can capture this step's values.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer1Image = view.findViewById(R.id.ejer1);
        ejer1Image.setImageResource(R.drawable.ic_tool_8);

        ejer1Image.getLayoutParams().height = 100;
        ejer1Image.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and sets isPaused, so the running timer cancels itself on its next tick
        // within 100 ms. It then opens DetailActCls with the extras "titulo", "desc", "gif" and
        // "video". When the user comes back, onStart restarts the GIF but the countdown stays
        // stopped until Continuar is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Pausa
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Get Settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Setup timer ProgressBar
        duration = Integer.parseInt(Dia19.timeSerie);

        //Botón Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long durationRemaining = timeRemaining;
                // Each press creates a new timer from timeRemaining rather than resuming the old
                // one, which has already cancelled itself. For example, a pause at 12,400 ms left
                // restarts a 12,400 ms countdown.
                new CountDownTimer(durationRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 12,900 ms left shows as "12".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (duration * 10) equals millis / (duration * 1000) * 100,
                            // which is the percentage of the full series still left. For example,
                            // with duration 30 and 15,000 ms left, 15000 / 300 gives 50.
                            int percentageOfTimeRemaining = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentageOfTimeRemaining);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            // Cancelling here leaves timeRemaining at the last unpaused tick,
                            // which is the value Continuar restarts from.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //voz
                boolean voz = sharedPref.getBoolean("voz", true);
                // The "voz" preference defaults to true when it was never saved, so speech is on
                // by default.
                if (voz == true) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Botón Pausar
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag. The timer stops itself on its next tick rather than
                // being cancelled from here.
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        //Botón left
        ImageView left = view.findViewById(R.id.left);
        // Behaves exactly like Pausa, including the spoken cue.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        //Botón Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Pausar
                isPaused = true;
                // Setting both flags makes any running timer cancel itself on its next tick.
                // Meanwhile P2 is loaded right away without the whistle that a natural finish
                // plays.
                isCanceled = true;
                //Botón pause
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                //Siguiente ejercicio
                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        //revert animation
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);

        // Setup TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationCountdown= duration * 1000;
        // Started last, because its ticks write to textView and progressBar, which have to be
        // assigned first. It ticks every 100 ms for duration * 1000 ms. If Dia19.timeSerie is not
        // a plain integer string, the earlier parseInt throws NumberFormatException before this
        // point is reached.
        new CountDownTimer(durationCountdown, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //reverse animation
                    int percentageOfTimeRemaining = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentageOfTimeRemaining);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again, for example after returning from
        // DetailActCls. It only restarts the GIF and does not resume the countdown.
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
        // Leaving the screen pauses the countdown through the shared flag, so the user has to
        // press Continuar on return.
        isPaused = true;
    }

    /**
     * Reached only from a timer's onFinish. It empties the bar, plays the whistle and speaks the
     * pause cue with the next exercise's name according to the preferences, and then hands over to
     * P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        //Pito
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito == true) {
            SoundPool.playWhistle(getContext());
        }
        //Voz
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz == true) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        //Pausa
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager and the same content_main container as
        // ActivityFrags.loadFragment, so the new step replaces this one.
        FragmentTransaction trans = getActivity().getSupportFragmentManager()
                .beginTransaction();
        trans.replace(R.id.content_main, fragment);
        trans.commit();
    }
}
