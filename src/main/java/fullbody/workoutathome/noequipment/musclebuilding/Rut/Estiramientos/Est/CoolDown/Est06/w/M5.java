/*
 * Runs one timed stretch of a cool-down sequence. It shows the fifth entry of CoolEnt06, plays its
 * gif and counts down CoolEnt06.timeSerie seconds, then whistles, announces the next exercise and
 * replaces itself with P6. No handler keeps a reference to a timer. Instead, the buttons and
 * onPause set the shared isPaused and isCanceled flags, and each tick checks them and cancels its
 * own timer. While running, the ticks save the millis still left in timeRemaining. Continuar
 * clears the flags and starts a fresh timer from that saved value, and the back and forward
 * buttons stop the countdown the same way before loadFragment swaps in P5 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P6;

public class M5 extends Fragment {
    /**
     * Created in onCreateView before the first countdown starts. Every voice prompt goes through
     * it, and each is gated by the "voz" preference, which defaults to true.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Package-private copies of the CoolEnt06 step data. ejercicio is spoken when stepping back,
     * and ejercicioNext is spoken when stepping forward or when the countdown finishes.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds parsed from CoolEnt06.timeSerie. It sets the first countdown's length and is
     * the divisor scale for every progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Read by every timer instance, including the ones continuar creates. A tick that sees either
     * flag set cancels its own timer instead of updating the screen, so setting a flag halts the
     * countdown at the next tick, about 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining millis from the last live tick, and continuar starts its new timer from
     * here. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entries 05 of CoolEnt06 describe this stretch, and ejercicio06 names the one that
        // follows. The static fields are read once, each time the view is created.
        ejercicio=CoolEnt06.ejercicio05;
        desc = CoolEnt06.desc05;
        gif=CoolEnt06.gif05;
        video=CoolEnt06.video05;
        ejercicioNext = CoolEnt06.ejercicio06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String titu, des, gifUrl, videoUrl;

        titu=ejercicio;
        des=desc;
        gifUrl=gif;
        videoUrl=video;
        // Sets the ic_tool_8 icon on this step's ejer5 view; the height of 100 is in pixels, as
        // layout params take it.
        ImageView gifIndicacon = view.findViewById(R.id.ejer5);
        gifIndicacon.setImageResource(R.drawable.ic_tool_8);
        gifIndicacon.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Setting isPaused before opening DetailActCls makes the running timer cancel itself on
        // its next tick. When the user comes back, the countdown stays stopped until continuar is
        // pressed.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                //Enviar datos por componentes
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a decimal integer, or parseInt throws NumberFormatException and the
        // view is never returned.
        duration = Integer.parseInt(CoolEnt06.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // The old timer has already cancelled itself, so resuming means a new timer built
                // from timeRemaining. The flags are cleared before it starts, otherwise its first
                // tick would cancel it straight away.
                isPaused = false;
                isCanceled = false; // Reinicia el estado de cancelación
                // Continuar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same progress formula as the first timer below, applied to the
                            // shortened remaining time.
                            int progress2 = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress2);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            cancel(); // Cancela el temporizador actual
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz",true)){
                    String dicen = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dicen);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        // Pause only sets the flag and speaks. The timer stops at its next tick, and timeRemaining
        // keeps the value continuar resumes from.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String dicen = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dicen);
                }
                isPaused=true;
            }
        });

        // The view with id left, held in right, goes back to P5. Both flags are set so the running
        // timer stops before the fragment is replaced, and the prompt names the current exercise.
        ImageView right = view.findViewById(R.id.left);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                if(sharedPref.getBoolean("voz",true)){
                    String dicen = getResources().getString(R.string.pausa);
                    String ejerci = ejercicio;
                    ttsManager.initQueue(dicen + ejerci);
                }

                loadFragment(new P5());
            }
        });

        // The view with id right goes forward to P6 with the same stop sequence. It announces
        // ejercicioNext, just as onCountdownFinish does.
        ImageView left = view.findViewById(R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                if(sharedPref.getBoolean("voz",true)){
                    String dicen = getResources().getString(R.string.pausa);
                    String ejerci = ejercicioNext;
                    ttsManager.initQueue(dicen + ejerci);
                }

                loadFragment(new P6());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar draws mirrored as its value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Set up before the first timer starts, so the finish handler finds a non-null manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Worked example: timeSerie "30" gives 30000 ms, and duration*10 is 300. A tick with 30000
        // ms left shows progress 100, one with 15000 left shows 50, and near the end it reaches 0.
        // The text is millis/1000 rounded down, so 29999 ms displays 29.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress2 = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress2);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel(); // Cancela el temporizador actual
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the gif. The countdown is left alone, so after onPause it stays stopped until
     * continuar.
     */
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

    /**
     * Besides stopping the gif, sets isPaused so the countdown halts at its next tick while the
     * fragment is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a timer finishes. It clears the bar and plays the whistle if "pito" is set
     * (default true). It then announces the next exercise when voz is on and moves to P6, the same
     * way the forward button does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)){
            String dicen = getResources().getString(R.string.pausa);
            String ejerci = ejercicioNext;
            ttsManager.initQueue(dicen + ejerci);
        }

        loadFragment(new P6());
    }

    /**
     * Replaces whatever is in R.id.content_main of the host activity's support fragment manager.
     * The commit runs asynchronously, and getActivity() must be non-null, so the fragment has to
     * be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
