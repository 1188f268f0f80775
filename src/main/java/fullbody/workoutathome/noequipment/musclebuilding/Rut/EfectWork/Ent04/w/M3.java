/*
 * Runs the timed screen for exercise 3 of the Ent04 sequence, taking its data and the name of
 * exercise 4 from static fields of Ent04Act and the set length from Ent04Act.timeSerie.
 * onCreateView builds the view, attaches the info, continue, pause, left and right listeners,
 * creates the TTS manager and starts the first countdown. The timers and listeners share isPaused,
 * isCanceled and timeRemaining: a raised flag makes the running timer cancel itself on its next
 * tick, and continuar starts a new one from the last saved remainder. Finishing or pressing right
 * leads to P4, and left leads to P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P4;

public class M3 extends Fragment {
    /**
     * This is the length of the set in seconds; onTick's divisor duration * 10 is zero if it is
     * zero.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio, ejercicioNext, desc, gif, video;
    /**
     * Set by pausa, info, left, right and onPause, and cleared only by continuar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remainder from the most recent active tick; continuar reuses it as its new timer's
     * total.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent04Act.ejercicio03;
        desc = Ent04Act.desc03;
        gif = Ent04Act.gif03;
        video = Ent04Act.video03;
        // The name of exercise 4 is kept so that leaving forward can announce what comes next.
        ejercicioNext = Ent04Act.ejercicio04;
        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Puts icon ic_tool_8 into the ejer3 view and sets its layout height to 100 pixels.
        ImageView ejerImage = rootView.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        ejerImage.getLayoutParams().height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Both the gif and the countdown halt while the detail screen is open. Returning
                // restarts only the gif, in onStart.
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
        // The value must be a decimal integer string, or parseInt throws NumberFormatException
        // while the view is being built.
        duration = Integer.parseInt(Ent04Act.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;  // Reiniciar al valor inicial cuando el usuario presiona "continuar"
                // Interval 100 ms; the timer's total is whatever the last active tick saved, not
                // the full set.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 20, 5000 ms left gives 5000 / 200 = 25,
                            // so the bar shows a quarter.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept up to date so that a later pause and continuar resumes near
                            // this point.
                            timeRemaining = millisUntilFinished;  // Guarda el tiempo restante
                        } else {
                            // Halting happens here, on the first tick after a flag rises, rather
                            // than at the moment of the click.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textosn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textosn);
                }
            }
        });
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textopausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textopausa);
                }
                isPaused = true;
            }
        });
        final ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The flag is set before swapping to P3, so the old timer cannot reach onFinish
                // and replace P3 with P4.
                isCanceled = true;  // Reiniciar a verdadero cuando se cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicioEndalt = ejercicio;
                    ttsManager.initQueue(texto + ejercicioEndalt);
                }
                P3 ep3 = new P3();
                loadFragment(ep3);
            }
        });
        final ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stopping the timer first prevents onCountdownFinish from loading P4 a second
                // time.
                isCanceled = true;  // Reiniciar a verdadero cuando se cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioNext3 = ejercicioNext;
                    // The pausa string is spoken followed by the name of exercise 4, matching what
                    // onCountdownFinish announces.
                    ttsManager.initQueue(text + ejercicioNext3);
                }
                P4 ep4 = new P4();
                loadFragment(ep4);
            }
        });
        View progressBarView = rootView.findViewById(R.id.progressBar);
        progressBar = (ProgressBar) progressBarView;
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // This must run before the first voice cue; clicks cannot arrive before onCreateView
        // returns, so the order is safe.
        ttsManager.init(getContext());
        // For example, with duration 20 this is 20000 ms, and the first progress value is 20000 /
        // 200 = 100.
        long initialDuration = duration * 1000;  // Seconds to milliseconds
        new CountDownTimer(initialDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Guarda el tiempo restante
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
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
        // Backgrounding the app halts the countdown at its next tick; onStart later resumes only
        // the gif.
        isPaused = true;
    }
    /**
     * Zeroes the bar, plays the whistle unless "pito" is stored as false, speaks the next
     * exercise's name if "voz" is on, then replaces this screen with P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String ejercicioNext4 = ejercicioNext;
            ttsManager.initQueue(texto + ejercicioNext4);
        }
        P4 nextPageFragment = new P4();
        loadFragment(nextPageFragment);
    }

    /**
     * Replaces the contents of content_main with the given fragment; this works only while this
     * fragment is attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
