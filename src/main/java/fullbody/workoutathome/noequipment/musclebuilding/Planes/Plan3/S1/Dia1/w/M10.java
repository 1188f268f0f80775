/*
 * Runs one timed exercise: it shows the exercise from the ejercicio10, desc10, gif10 and video10
 * fields of Dia01ActTime with its GIF, counts down Dia01ActTime.timeSerie seconds, then switches
 * to P11. The timers and buttons share isPaused, isCanceled and timeRemaining. A running timer
 * cancels itself on the first tick that sees a flag set, and continue starts a fresh timer from
 * the last ticked value. Left, right, the info panel and onPause set a flag before leaving or
 * opening DetailActCls. Spoken cues and the whistle follow the "voz" and "pito" preferences, both
 * on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M10 extends Fragment {

    /**
     * Series length in seconds; it gives both the start time in milliseconds and the progress
     * divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * A timer cancels itself on the next tick after this turns true, so clearing the flag alone
     * never restarts counting.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Milliseconds left at the last active tick; still 0 if continue is pressed before the first
     * tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01ActTime.ejercicio10;
        desc = Dia01ActTime.desc10;
        gif = Dia01ActTime.gif10;
        video = Dia01ActTime.video10;

        ejercicioNext = Dia01ActTime.ejercicio11;

        TextView tituloTextView = (TextView) view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF usando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titulo = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        // LayoutParams heights are in pixels, so this exercise's slot gets the ic_tool_8 icon at
        // 100 px.
        ImageView ejer10 = (ImageView) view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer10.getLayoutParams();
        params.height = 100;


        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the animation and the countdown before the detail screen opens; on return,
                // counting stays paused until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);


            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a plain integer string.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.startAnimation();
                // Reanudar la cuenta regresiva
                isPaused = false;
                // Both flags must be false before start, or the new timer's first tick would
                // cancel it at once.
                isCanceled = false; // Asegúrate de que la cuenta regresiva no esté cancelada

                // Resumes from the last active tick: paused at 17,400 ms left, the new timer runs
                // 17,400 ms and shows 17.
                long timeLeftInMillis = timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeLeftInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors, so 17,400 ms shows 17 and the final second
                            // shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto 0..100: with duration 30 the divisor is 300, so
                            // 30,000 ms gives 100 and 15,000 ms gives 50; duration must not be 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The first tick after a pause or cancel stops this timer, leaving the
                            // text and bar at their last values.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();


                // The default of true means the cue plays unless "voz" was stored as false.
                if (sharedPref.getBoolean("voz",true)) {
                    // Anunciar con TextToSpeech
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausar la cuenta regresiva
                if (sharedPref.getBoolean("voz",true)) {
                    // Anunciar con TextToSpeech
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set; the timer stops itself on its next tick, and timeRemaining
                // keeps the value for continue.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la cuenta regresiva
                isPaused = true;
                // Canceling as well as pausing makes the running timer stop at its next tick.
                isCanceled = true; // Cancela la cuenta regresiva
                // Reproducir el texto
                if (sharedPref.getBoolean("voz",true)) {
                    // The pausa string is joined directly to the current exercise name, with no
                    // separator added.
                    String text = getResources().getString(R.string.pausa);
                    String prefix = ejercicio;

                    text = text + prefix;
                    ttsManager.initQueue(text);
                }
                // Left loads P10, while right and the end of the countdown both load P11.
                P10 thirdFragment = new P10();
                // Cambiar al Fragment de pausa usando loadFragment
                loadFragment(thirdFragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la cuenta regresiva
                isPaused = true;
                isCanceled = true; // Cancela la cuenta regresiva
                // Reproducir el texto
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    String pressed = ejercicioNext;

                    text = text + pressed;
                    ttsManager.initQueue(text);
                }
                P11 thirdFragment = new P11();
                // Cambiar al Fragment de pausa usando loadFragment
                loadFragment(thirdFragment);
            }
        });



        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar is drawn from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // This is int arithmetic widened to long: a duration of 30 gives 30,000 ms.
        long millisInFuture = duration * 1000;
        // The first timer starts as soon as the view is created, ticking every 100 ms; it is held
        // only in a local, so the flags are the only way to stop it.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
        };
        timer.start();

        return view;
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
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the foreground also pauses the countdown; the user resumes it with continue.
        isPaused = true;
    }

    /**
     * At the end of the series it zeroes the bar, whistles if "pito" is on, announces the next
     * exercise if "voz" is on, then replaces this fragment with P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
if (sharedPref.getBoolean("pito",true)) {
    SoundPool.playWhistle(getContext());
}          if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            String clase = ejercicioNext;
            text = text + clase;
            ttsManager.initQueue(text);
        }

        // Crear una nueva instancia del Fragment de pausa
        P11 thirdFragment = new P11();
        // Cambiar al Fragment de pausa usando loadFragment
        loadFragment(thirdFragment);
    }

    /**
     * Swaps the fragment in R.id.content_main without adding it to the back stack; getActivity()
     * must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment ins) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main, ins)
                .commit();
    }
}
