/*
 * Shows exercise 12 as a timed screen: its data comes from Time03Act's static fields, a countdown
 * of Time03Act.timeSerie seconds drives a timer label and a progress bar, and on completion the
 * screen is replaced by P13. Shared state links the parts: isPaused and isCanceled tell the
 * running timer to cancel itself on its next tick, and timeRemaining lets continue start a fresh
 * timer where the last one stopped. Voice lines need the "voz" preference and the whistle needs
 * "pito", both true by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P13;

public class M12 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise taken from Time03Act.timeSerie, used for the first timer's length and
     * for scaling progress.
     */
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * Timers are not stored, so stopping one means setting one of these flags; the next tick, at
     * most about 100 ms later, cancels it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated by each tick with the milliseconds still left; continue starts its timer from this
     * value.
     */
    private long timeRemaining = 0;




    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 12 is shown, and ejercicio13 is the name announced when moving on.
        ejercicio = Time03Act.ejercicio12;
        desc = Time03Act.desc12;
        gif = Time03Act.gif12;
        video = Time03Act.video12;
        ejercicioNext = Time03Act.ejercicio13;

        final TextView ejercicioName = (TextView) view.findViewById(R.id.titulo);
        ejercicioName.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info click handler so the extras for DetailActCls use the values read at
        // view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = (ImageView)view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Row icon ejer12 gets ic_tool_8 and a layout height of 100 pixels.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            gifImageView.stopAnimation();
            // The detail screen opens with the countdown paused; only continue restarts it.
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        }});



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws on text that is not an integer, and a value of 0 would zero the divisor
        // duration * 10 used on each tick.
        duration = Integer.parseInt(Time03Act.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Restarts the count from the saved remainder, for example 5100 ms left becomes a 5.1
            // s timer with identical tick handling.
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Maps remaining time onto 100..0: with duration 20, 10000 ms left gives
                        // 10000 / 200 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();
            if (sharedPref.getBoolean("voz", true)) {
                String soloDescripcion4 = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(soloDescripcion4);
            }
        }});

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String soloDescripcion4 = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(soloDescripcion4);
            }
            // Pausing touches only the flag, so timeRemaining still holds the last tick's value.
            isPaused = true;
        }});

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            // Flags are set first so the live timer cancels itself rather than completing and
            // loading P13 a second time.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String nameChallenge2 = getResources().getString(R.string.pausa);
                String sn_categoria_vaciar = ejercicio;
                ttsManager.initQueue(nameChallenge2 + sn_categoria_vaciar);
            }
            loadFragment(new P12());
        }});

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String nameChallenge2 = getResources().getString(R.string.pausa);
                String sn_categoria_vaciar = ejercicioNext;
                ttsManager.initQueue(nameChallenge2 + sn_categoria_vaciar);
            }
            loadFragment(new P13());
        }});

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipping the bar makes it drain toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Set up after the listeners are registered, which is enough because they call it only on
        // a click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial timer runs duration * 1000 ms, for example 20000, with 100 ms ticks that
        // write to progressBar and textView, both assigned above.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds rounded down: 19950 ms displays "19".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }


    @Override public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any pause of the fragment stops the countdown; onStart brings back only the GIF, so the
        // user resumes with continue.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Forces the bar to empty, since the final tick may stop just above zero.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks R.string.pausa immediately followed by the next exercise's name.
            String nameChallenge2 = getResources().getString(R.string.pausa);
            String sn_categoria_vaciar = ejercicioNext;
            ttsManager.initQueue(nameChallenge2 + sn_categoria_vaciar);
        }
        loadFragment(new P13());
    }


    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment because of getActivity(); the replace adds no back-stack
        // entry, so Back skips this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
