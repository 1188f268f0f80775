/*
 * Drives the sixth timed exercise of a cool-down sequence. It reads that exercise's texts from
 * CoolEnt02, counts down CoolEnt02.timeSerie seconds, then replaces itself with P7. The pause,
 * info and arrow buttons and onPause never stop a timer directly. They set isPaused or isCanceled,
 * and the timer cancels itself on its next tick. Continue builds a new timer from timeRemaining.
 * Spoken cues and the end whistle depend on the voz and pito preferences, which count as true when
 * unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P7;

public class M6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Read by every tick; set by pause, info, both arrows and onPause, cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before the fragment is replaced, so a leftover timer cancels
     * instead of writing to old views.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds, the starting point for continue; 0 until a tick
     * has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * The sixth exercise's texts and the seventh's name, taken from CoolEnt02.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = CoolEnt02.ejercicio06;
        desc = CoolEnt02.desc06;
        gif = CoolEnt02.gif06;
        video = CoolEnt02.video06;
        ejercicioNext = CoolEnt02.ejercicio07;



        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalvideo = video;

        ImageView ejer5 = view.findViewById(R.id.ejer6);
        ejer5.setImageResource(R.drawable.ic_tool_8);

        // The params object is changed before first layout, so the 100-pixel height takes effect
        // when the view is laid out.
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        params.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opens DetailActCls with the four texts; isPaused makes the countdown stop at its next
        // tick until continue is pressed.
        info.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", finalTitulo);
            intent.putExtra("desc", finalDesc);
            intent.putExtra("gif", finalGif);
            intent.putExtra("video", finalvideo);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds; a timeSerie that is not an integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(CoolEnt02.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Starts a second timer object, since the old one cancelled itself. Example: stopped at
        // 8600 ms, the new one starts at 8600 and shows 8.
        continuar.setOnClickListener(v -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long millisInFuture = timeRemaining;
            new CountDownTimer(millisInFuture, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Divides by the full duration, so a resumed timer's bar carries on from
                        // its old level rather than restarting at 100.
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
            if (sharedPref.getBoolean("voz", true)) {
                String msg = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(msg);
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Only raises the flag; the timer cancels on its next tick and timeRemaining keeps the
        // previous tick's value.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if(sharedPref.getBoolean("voz", true)){
                String msg = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(msg);
            }
            isPaused = true;
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up before navigating back to P6, so the timer stops itself; the cue
                // names this exercise after the pausa string.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.pausa);
                    String ejerc = ejercicio;
                    ttsManager.initQueue(msg+ejerc);
                }
                loadFragment(new P6());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skips ahead to P7, which onCountdownFinish also opens, naming the next exercise.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.pausa);
                    String ejerc = ejercicioNext;
                    ttsManager.initQueue(msg+ejerc);
                }
                isPaused = true;
                isCanceled = true;
                loadFragment(new P7());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotation makes the bar drain from the mirrored end as progress drops from 100.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Assigned after the listeners that call it, which is enough because clicks come only
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        long millisInFuture = duration * 1000;

        // 100 ms ticks. With duration 20: at 20000 ms progress is 20000 / 200 = 100 and the text
        // 20; at 9300 ms progress is 46 and the text 9, by integer division.
        new CountDownTimer(millisInFuture, 100) {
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation only; a timer stopped by onPause needs continue to run again.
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
        // Leaving the foreground, for example to DetailActCls, stops the countdown at its next
        // tick.
        isPaused = true;
    }

    /**
     * Reached at zero: clears the bar, whistles, says the next exercise's name, then loads P7.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            String ejercc = ejercicioNext;
            ttsManager.initQueue(msg+ejercc);
        }

        loadFragment(new P7());
    }

    /**
     * Swaps R.id.content_main to the given fragment; getActivity() must be non-null, so the
     * fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }
}
