/*
 * Runs the timed screen for exercise 15 of the Ent04 sequence, reading its name, description, gif
 * and video from static fields of Ent04Act and the set length from Ent04Act.timeSerie.
 * onCreateView wires the buttons and starts a CountDownTimer. The timers and buttons share
 * isPaused, isCanceled and timeRemaining: pausing only raises a flag, which the running timer sees
 * on its next tick and then cancels itself, and continuar starts a fresh timer from the saved
 * remainder. Reaching zero leads to MFinal; left opens P15, and the right button is hidden.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.exerciseTimer.MFinal;

public class M15 extends Fragment {
    /**
     * Set length in seconds, parsed once in onCreateView; the progress formula also uses it as the
     * base for percentages.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video;
    /**
     * Raised by pausa, info, left and onPause; a timer that sees it on a tick cancels itself
     * instead of updating the view.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving for P15, so the old timer stops before it can finish and load
     * MFinal; continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the view; it stays 0 until the first such
     * tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields on Ent04Act must be filled before this view is created.
        ejercicio = Ent04Act.ejercicio15;
        desc = Ent04Act.desc15;
        gif = Ent04Act.gif15;
        video = Ent04Act.video15;
        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These locals are captured by the info listener and sent to DetailActCls as extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView ejerImage = rootView.findViewById(R.id.ejer15);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        ejerImage.getLayoutParams().height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the countdown at its next tick, and only
                // continuar restarts it.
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
        // timeSerie must parse as a decimal integer, or parseInt throws NumberFormatException. It
        // must also be nonzero, because every tick divides by duration * 10.
        duration = Integer.parseInt(Ent04Act.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;  // Reiniciar al valor inicial cuando el usuario presiona "continuar"
                // A new timer is needed because the paused one cancelled itself; this one covers
                // only the saved remainder.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the set in milliseconds, so this
                            // gives the percent left: with duration 30, 15000 ms left gives 15000
                            // / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Guarda el tiempo restante
                        } else {
                            // Pausing never stops a timer directly; the timer ends here, on its
                            // first tick after either flag is set.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // When "voz" was never stored, voice cues default to on.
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
                isCanceled = true;  // Reiniciar a verdadero cuando se cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicioEndalt = ejercicio;
                    ttsManager.initQueue(texto + ejercicioEndalt);
                }
                P15 ep = new P15();
                loadFragment(ep);
            }
        });
        final ImageView right = rootView.findViewById(R.id.right);
        // No forward jump is offered here, so the only way on is the countdown reaching MFinal.
        right.setVisibility(View.GONE);
        View progressBarView = rootView.findViewById(R.id.progressBar);
        progressBar = (ProgressBar) progressBarView;
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The TTS manager is set up before onCreateView returns, which is before any click
        // listener that uses it can run.
        ttsManager.init(getContext());
        // For example, with duration 30 this is 30000 ms, so the first progress value is 30000 /
        // 300 = 100.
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
        // Leaving the screen stops the countdown at its next tick. It stays stopped after the user
        // returns, because onStart restarts only the gif.
        isPaused = true;
    }

    /**
     * Called from each timer's onFinish: shows the end text, plays the whistle unless "pito" is
     * stored as false, announces the end, then replaces this screen with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String ende = getResources().getString(R.string.end);
            ttsManager.initQueue(ende);
        }
        MFinal nextPageFragment = new MFinal();
        loadFragment(nextPageFragment);
    }

    /**
     * Replaces whatever is in content_main; getActivity() must be non-null, so this works only
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
