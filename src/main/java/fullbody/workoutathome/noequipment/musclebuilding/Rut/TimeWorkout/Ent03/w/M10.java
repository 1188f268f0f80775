/*
 * Runs one timed exercise screen: it shows exercise 10 from Time03Act's static fields with its
 * GIF, counts down Time03Act.timeSerie seconds on a text view and a progress bar, and then moves
 * on to P11. The countdown and the buttons share two flags, isPaused and isCanceled, and the field
 * timeRemaining. Pause, leaving the screen, opening details, or the left and right buttons set a
 * flag, and the running timer cancels itself on its next tick. Continue starts a new timer from
 * timeRemaining. Voice prompts ("voz") and the finishing whistle ("pito") follow default
 * SharedPreferences, and both are on unless set false.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P11;

public class M10 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise, parsed from Time03Act.timeSerie; both timers use it for the start time
     * and for the progress scale.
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
     * No timer reference is kept, so these flags are the only way to stop a countdown: each tick
     * checks them and cancels when either is set, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; continue restarts from here, so pause and continue
     * resume where the count stopped.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once when the view is built: index 10 is this exercise, and ejercicio11 is
        // announced as the next one.
        ejercicio = Time03Act.ejercicio10;
        desc = Time03Act.desc10;
        gif = Time03Act.gif10;
        video = Time03Act.video10;
        ejercicioNext = Time03Act.ejercicio11;

        final TextView ejercicioName = (TextView) view.findViewById(R.id.titulo);
        ejercicioName.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies taken here are captured by the info listener, so the detail screen gets the
        // values as they were at view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = (ImageView)view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Sets the height in pixels on this exercise's row icon, ejer10, together with the
        // ic_tool_8 image.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            gifImageView.stopAnimation();
            // Pausing before DetailActCls opens stops the countdown; it only restarts when
            // continue is pressed.
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        }});



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole positive number of seconds: parseInt throws on other text, and
        // zero would make the progress divisor duration * 10 zero.
        duration = Integer.parseInt(Time03Act.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Resumes with a fresh timer of timeRemaining ms, for example 12400 after a pause at
            // 12.4 s, with the same tick logic as the first timer.
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress runs from 100 down to 0: with duration 30, 15000 ms left gives
                        // 15000 / 300 = 50.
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
            // Only sets the flag; timeRemaining keeps the last tick's value for continue.
            isPaused = true;
        }});

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            // Both flags are set before the fragment is replaced, so the still-scheduled timer
            // cancels on its next tick instead of reaching onCountdownFinish.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String nameChallenge2 = getResources().getString(R.string.pausa);
                String sn_categoria_vaciar = ejercicio;
                ttsManager.initQueue(nameChallenge2 + sn_categoria_vaciar);
            }
            loadFragment(new P10());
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
            loadFragment(new P11());
        }});

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the falling progress value drains from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners are set up; they use it only when clicked, which comes after
        // this.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown covers the full duration, for example 30 s as 30000 ms, and ticks
        // every 100 ms; progressBar and textView are assigned just above because each tick writes
        // to them.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows floored whole seconds: 29950 ms displays "29".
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
        // Leaving the screen pauses the countdown, and onStart restarts only the GIF, so the user
        // must press continue.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // The last tick can leave a small value on the bar, so it is set to zero explicitly.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Announces R.string.pausa followed directly by the next exercise's name, with no
            // separator added.
            String nameChallenge2 = getResources().getString(R.string.pausa);
            String sn_categoria_vaciar = ejercicioNext;
            ttsManager.initQueue(nameChallenge2 + sn_categoria_vaciar);
        }
        loadFragment(new P11());
    }


    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since it uses getActivity(); the replace puts no
        // entry on the back stack, so Back does not return to this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
