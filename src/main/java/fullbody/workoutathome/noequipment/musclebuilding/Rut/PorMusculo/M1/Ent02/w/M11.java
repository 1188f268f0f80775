/*
 * Runs one timed exercise screen. It shows the ejercicio11, desc11, gif11 and video11 values read
 * from static fields of M1_2Activity, counts down timeSerie seconds, and hands over to P12 when
 * the time runs out. The isPaused and isCanceled flags are shared by every timer and button:
 * pause, info, the arrows and onPause set them, and each timer's tick cancels its own timer once
 * either flag is set. Continue starts a fresh timer from timeRemaining. The arrows and the finish
 * path all swap fragments through loadFragment, and they speak an announcement when the "voz"
 * preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P12;

public class M11 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds, kept only as the base of the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; a running timer checks it on each tick and
     * cancels itself instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from here, and it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static fields of the activity, so they must be filled before this view is
        // created.
        ejercicio = M1_2Activity.ejercicio11;
        desc = M1_2Activity.desc11;
        gif = M1_2Activity.gif11;
        video = M1_2Activity.video11;
        ejercicioNext = M1_2Activity.ejercicio12;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the info listener capture this fragment's values.
        final String ejercicio = this.ejercicio;
        final String desc = this.desc;
        final String gif = this.gif;
        final String video = this.video;

        ImageView iconoEjer = v.findViewById(R.id.ejer11);
        iconoEjer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iconoEjer.getLayoutParams();
        // Sets a 100-pixel height on the icon's existing layout params.
        layoutParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown; only continue resumes it.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws if timeSerie is not a decimal integer, so no timer would start.
        int tiempo = Integer.parseInt(M1_2Activity.timeSerie);

        duration = tiempo;

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from the stored remainder, not the full series; if no tick has stored a
                // value yet, this is 0.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {


                        if(!isPaused && !isCanceled){

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is duration*10, so the value falls from 100 toward 0
                            // over the series; for 40 s it is 40000/400 = 100 at the start and
                            // 10000/400 = 25 with ten seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            // Pausing never stops a timer directly; the flag is seen here on the
                            // next 100 ms tick, and timeRemaining keeps the last unpaused value.
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so speech stays on unless it was saved as false.
                if (sharedPref.getBoolean("voz", true)) {

                    String texto = getResources().getString(R.string.sn_weiter);

                    // ttsManager is created further down in onCreateView, before the view is
                    // returned and so before any click can arrive.
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

                // Only the flag changes here; the running timer notices it on its next tick.
                isPaused = true;

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // isCanceled is set as well, so this fragment's timer cancels on its next tick
                // instead of running on toward onCountdownFinish.
                isCanceled = true;

                // Going back loads P11 and announces the current exercise name after the pausa
                // text.
                Fragment fragControl = new P11();

                if (sharedPref.getBoolean("voz", true)) {

                    String texto = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(texto+ej);
                }

                loadFragment(fragControl);

            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Going forward loads P12 and announces the next exercise name, the same target
                // and speech as a natural finish.
                Fragment fragControl = new P12();

                if (sharedPref.getBoolean("voz", true)) {

                    String texto = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(texto+ej);
                }

                loadFragment(fragControl);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite side.
        progressBar.setRotation(180);

        // textView and progressBar must be bound before the timer below starts, because every tick
        // writes to them.
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened; 40 s gives 40000 ms, with ticks every 100 ms.
        long millisInFuture = tiempo * 1000; // Duración del temporizador en milisegundos
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled){

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown as well, and returning does not resume it
        // automatically.
        isPaused = true;
    }


    private void onCountdownFinish() {

        // Forces the bar to 0 whatever the last tick set.
        progressBar.setProgress(0);

        // "pito" controls the whistle and, like "voz", defaults to true.
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String texto = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(texto+ej);
        }

        loadFragment(new P12());

    }

    /**
     * Replaces the content of R.id.content_main in the host activity; getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
