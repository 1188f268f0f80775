/*
 * Drives the sixth timed stretch of this cool-down from the 06 entries of CoolEnt06. It plays the
 * stretch's gif, counts down CoolEnt06.timeSerie seconds, then whistles, speaks the seventh
 * exercise's name and hands over to P7. Control of the countdown runs through three shared fields.
 * Buttons and onPause raise isPaused or isCanceled, and the next tick sees a flag and cancels its
 * own timer; until then, each live tick records the millis left in timeRemaining. Continuar lowers
 * the flags and starts a new timer from that value, and the back and forward buttons halt the
 * countdown before loadFragment installs P6 or P7.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P7;

public class M6 extends Fragment {
    /**
     * Built in onCreateView ahead of the first timer. All spoken prompts pass through it, and each
     * one only plays when the "voz" preference, true by default, is set.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Step data copied from CoolEnt06. The back prompt speaks ejercicio; the forward prompt and
     * the finish prompt speak ejercicioNext.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Seconds from CoolEnt06.timeSerie. It gives the first timer's length and scales each progress
     * value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Shared by all timers this fragment starts. Any tick that finds a flag set cancels that
     * timer, so a flag stops the countdown within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining millis saved by the latest live tick, and the starting point for continuar's
     * timer. It is 0 before any tick runs.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entries 06 describe this stretch, read from CoolEnt06's static fields each time the view
        // is created.
        ejercicio=CoolEnt06.ejercicio06;
        desc = CoolEnt06.desc06;
        gif=CoolEnt06.gif06;
        video=CoolEnt06.video06;

        ejercicioNext = CoolEnt06.ejercicio07;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final so the anonymous info listener can use them.
        final String titu, des, gifUrl, videoUrl;

        titu=ejercicio;
        des=desc;
        gifUrl=gif;
        videoUrl=video;
        // Puts the ic_tool_8 icon on the ejer6 view and sets its height to 100 pixels.
        ImageView gifIndicacon = view.findViewById(R.id.ejer6);
        gifIndicacon.setImageResource(R.drawable.ic_tool_8);
        gifIndicacon.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Pauses before starting DetailActCls, so the running timer cancels at its next tick. The
        // countdown then waits for continuar.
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
        // Throws NumberFormatException unless timeSerie is a decimal integer.
        duration = Integer.parseInt(CoolEnt06.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Because the previous timer cancelled itself, resuming builds a new one from
                // timeRemaining. The flags are cleared before start so its first tick does not
                // cancel it.
                isPaused = false;
                isCanceled = false; // Reinicia el estado de cancelación
                // Continuar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same progress scale as the first timer, so a resumed run
                            // continues from where the bar stopped.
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
        // Pause only raises isPaused; the next tick cancels the timer and timeRemaining keeps the
        // value to resume from.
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

        // The view with id left, stored as right, returns to P6. It stops the countdown first and
        // speaks the current exercise.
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

                loadFragment(new P6());
            }
        });

        // The view with id right advances to P7. It halts the timer the same way and announces
        // ejercicioNext, matching onCountdownFinish.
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

                loadFragment(new P7());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A half turn, so the bar is drawn mirrored as it empties.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Initialised before the first timer starts, so onCountdownFinish never sees the null
        // field value.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Worked example: timeSerie "20" gives 20000 ms, and the divisor duration*10 is 200. A
        // tick with 20000 left shows 100, one with 10000 left shows 50, and the bar heads to 0.
        // The text rounds seconds down, so 19950 ms shows 19.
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
     * Only the gif restarts on return; a countdown stopped by onPause resumes only through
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
     * Raises isPaused as well, so the timer stops at its next tick whenever the fragment leaves
     * the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Finish path: empties the bar, whistles when "pito" is on (default true), speaks the next
     * exercise when voz is on, then loads P7 like the forward button.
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

        loadFragment(new P7());
    }

    /**
     * Swaps the fragment into R.id.content_main through the host activity's support fragment
     * manager. The commit is applied asynchronously, and getActivity() has to be non-null, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
