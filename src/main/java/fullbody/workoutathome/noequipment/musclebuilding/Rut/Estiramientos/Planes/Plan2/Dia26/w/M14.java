/*
 * Shows one timed exercise and counts down Dia26.timeSerie seconds for it. It reads the title,
 * description, GIF and video from Dia26's fields numbered 14, and the next exercise's name from
 * ejercicio15. The listeners and timers share isPaused, isCanceled and timeRemaining. Pause, info,
 * left, right and onPause raise flags that make the running timer cancel itself on its next tick,
 * and continue starts a new timer from the saved remainder. A finished countdown goes through
 * onCountdownFinish, which may whistle and announce the next name, then loadFragment swaps in a
 * P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p.P15;

public class M14 extends Fragment {

    String gif,desc,ejercicio,video,ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked by every timer on each tick. While it is true the timer cancels itself, and only
     * continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set along with isPaused by left and right just before the fragment is replaced. Continue
     * resets it.
     */
    private boolean isCanceled = false;
    /**
     * One countdown's length in seconds, parsed from Dia26.timeSerie.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Remaining milliseconds saved by the last unpaused tick. It begins at 0 and is only written
     * in onTick, and continue starts its timer from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia26.ejercicio14;
        desc = Dia26.desc14;
        gif = Dia26.gif14;
        video = Dia26.video14;
        ejercicioNext = Dia26.ejercicio15;

        TextView tvtitulo = view.findViewById(R.id.titulo);
        tvtitulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Frozen copies that the info listener captures for the DetailActCls extras.
        final String titulo = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The ejer14 icon's height is set to 100 pixels before the view is attached, so the first
        // layout uses it.
        ejer.getLayoutParams().height = 100;

        LinearLayout verdetalle = view.findViewById(R.id.info);
        verdetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the count. onStart later restarts only the
                // animation, so the timer stays halted until continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent quickintent = new Intent(getContext(), DetailActCls.class);
                quickintent.putExtra("titulo", titulo);
                quickintent.putExtra("desc", desc1);
                quickintent.putExtra("gif", gif1);
                quickintent.putExtra("video", video1);
                startActivity(quickintent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt rejects a non-integer timeSerie, and a zero value would leave the per-tick
        // progress formula dividing by zero, so a positive integer is expected.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts from the last saved remainder, not from durationMillis, so
                // the count continues where it stopped.
                long timeRemainingMillis = timeRemaining;

                new CountDownTimer(timeRemainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Milliseconds left divided by duration * 10 gives the percentage
                            // remaining. With duration 40, 10000 ms left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused timer stops on its next tick and leaves timeRemaining at
                            // the value from before the pause.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, and it is read on every click so a changed setting
                // applies immediately.
                boolean getvoz = sharedPref.getBoolean("voz", true);
                if (getvoz){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean getvoz = sharedPref.getBoolean("voz", true);
                if (getvoz){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised before navigating so the running timer cancels on its next
                // tick. Left announces this exercise and reloads P14; right announces the next one
                // and loads P15, as a finished countdown does.
                isPaused = true;
                isCanceled = true;

                boolean getvoz = sharedPref.getBoolean("voz", true);
                if (getvoz){
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicio);
                }

                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean getvoz = sharedPref.getBoolean("voz", true);
                if (getvoz){
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicioNext);
                }

                loadFragment(new P15());
            }
        });

        // Inicialización del ProgressBar y el TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Mirrors the bar by 180 degrees so it empties from the opposite side as progress
        // decreases.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Must exist before any timer can finish or any button speaks, since all of them call
        // initQueue on this field.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        // progressBar and textView were looked up before this point because every tick updates
        // them. durationMillis is duration seconds times 1000.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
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
        }.start();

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
        gifImageView.stopAnimation();
        // Leaving the foreground halts the count, and nothing resumes it except the continue
        // button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle and speech are queued before the replacement, while getContext() and
        // getResources() still refer to this attached fragment.
        boolean getpito = sharedPref.getBoolean("pito", true);
        if (getpito){
            SoundPool.playWhistle(getContext());
        }

        boolean getvoz = sharedPref.getBoolean("voz", true);
        if (getvoz){
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa+ejercicioNext);
        }

        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // Works only while the fragment is attached, because getActivity() must be non-null.
        // commit queues the replacement for the fragment manager to perform.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
