/*
 * Runs a timed countdown for one exercise of a routine day. It reads the exercise's title,
 * description, animation, video and the next exercise's name from static fields of Dia01, and
 * parses its length in seconds from Dia01.timeSerie. onCreateView wires the buttons and starts a
 * timer ticking every 100 ms that updates a seconds label and a mirrored progress bar. Pausing,
 * the left button, opening the details screen and the fragment's own onPause all set isPaused, and
 * the running timer cancels itself on its next tick. Continuing starts a fresh timer from
 * timeRemaining. Skipping or reaching zero announces the next exercise when voice is on, then
 * swaps in P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.timer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p.P2;

public class ExerciseTimerFragment1 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Length in whole seconds; it must be above zero, because duration * 10 is the divisor for the
     * progress value.
     */
    private int duration;
    /**
     * Checked by every running timer on each tick; once this or isCanceled is true, the timer
     * cancels itself instead of updating the view.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuing restarts from it, and it
     * stays 0 until such a tick happens.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Copied from Dia01's static fields when the view is built, so the screen shows whatever
        // they hold at that moment.
        ejercicio = Dia01.ejercicio01;
        desc = Dia01.desc01;
        gif = Dia01.gif01;
        video = Dia01.video01;
        ejercicioNext = Dia01.ejercicio02;
        TextView mTextView = rootView.findViewById(R.id.titulo);
        mTextView.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Almacena los datos en nuevas variables con nombres diferentes
        final String titu = ejercicio;
        // The details listener captures these final locals, so the extras it sends are fixed at
        // view creation.
        final String des = desc;
        final String g = gif;
        final String v = video;
        // Gives the ejer1 icon view the ic_tool_8 drawable and a layout height of 100 pixels.
        ImageView img = rootView.findViewById(R.id.ejer1);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;
        img.getLayoutParams().height = 100;

        // Opening the details stops the animation and sets isPaused; nothing restarts the timer on
        // return, so the user must tap continue.
        LinearLayout button = rootView.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un intent para pasar datos a la otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar datos utilizando putExtra con las nuevas variables
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la actividad y pasar los datos
                startActivity(intent);
            }
        });
        // "voz" gates spoken cues and "pito" the whistle; both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // then no view is returned.
        duration = Integer.parseInt(Dia01.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;
                // Resumes from the last unpaused tick; for example, paused with 12400 ms left, the
                // new timer counts down from 12400.
                long newDurationMillis = timeRemaining;

                // A new timer is built rather than the old one resumed, because a paused timer has
                // already cancelled itself.
                new CountDownTimer(newDurationMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 2900 ms shows as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in hundredths: with duration 30, 15000 ms left gives
                            // 15000 / 300 = 50, and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause therefore takes effect on the next tick, up to 100 ms after
                            // the flag is set.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    String textToSay = texto;
                    ttsManager.initQueue(textToSay);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    String textToSay = texto;
                    ttsManager.initQueue(textToSay);
                }
                isPaused = true;
            }
        });
        // On this screen the left button acts like pause: it stops the animation, may speak the
        // pause cue and sets isPaused, without leaving the screen.
        ImageView detener = rootView.findViewById(R.id.left);
        detener.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    String textToSay = texto;
                    ttsManager.initQueue(textToSay);
                }
                isPaused = true;
            }
        });
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer stop on its next tick, so it does not
                // keep counting behind the new screen.
                isPaused = true;
                isCanceled = true; // Cancelar el bucle pendiente
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // The pausa string is joined directly to the next exercise's name, with no
                    // separator added here.
                    String textToSay = texto + ejercicioNext;
                    ttsManager.initQueue(textToSay);
                }
                loadFragment(new P2());
            }
        });
        // Reference UI elements
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it mirrored, so the filled part drains toward the
        // opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created before the first timer starts, because onCountdownFinish queues speech on it;
        // clicks can only arrive after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened to long; for example, 30 seconds
        // becomes 30000 ms.
        long newDurationMillis = duration * 1000;

        // Started last, after progressBar, textView and ttsManager are assigned, because its
        // callbacks use all three.
        new CountDownTimer(newDurationMillis, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; if onPause left isPaused set, the countdown stays
        // stopped until continue is tapped.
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
        // The countdown stops on its next tick whenever the fragment pauses, for example when
        // another activity covers it.
        isPaused = true; // Marcar el temporizador como pausado
    }


    /**
     * Empties the bar, plays the whistle if "pito" is on, speaks the pausa text plus the next
     * exercise's name if "voz" is on, then replaces this screen with P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String textToSay = texto + ejercicioNext;
            ttsManager.initQueue(textToSay);
        }
        loadFragment(new P2());
    }

    /**
     * Replaces whatever is in the activity's content_main container; getActivity() must be
     * non-null, so the fragment has to be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
