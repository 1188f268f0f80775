/*
 * Shows exercise twelve as a timed fragment. It loads that exercise's name, description, gif and
 * video, plus exercise thirteen's name, from static fields of Dia03ActTime, and counts down
 * Dia03ActTime.timeSerie seconds. isPaused and isCanceled are read by every timer on each 100 ms
 * tick, and a timer cancels itself when either is set. Click handlers and lifecycle callbacks set
 * those flags, while timeRemaining stores the time left so continue can start a new timer from it.
 * On finish, or on left or right, the fragment may speak and then replaces itself with P12 or P13
 * in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M12 extends Fragment {

    /**
     * Displays the remaining whole seconds. It is set before the initial timer starts, so every
     * tick can use it.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Assigned late in onCreateView. All uses come from clicks or timer callbacks, after that
     * assignment.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise. It also serves as the base of the progress calculation in both timers.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by the info, pause, left and right handlers and by onPause. Only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating to P12 or P13, and cleared by continue. Timers stop on it as they
     * do on isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last active tick. It is where a resumed countdown starts.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Accede a los datos desde Dia03ActTime
        ejercicio = Dia03ActTime.ejercicio12;
        desc = Dia03ActTime.desc12;
        gif = Dia03ActTime.gif12;
        video = Dia03ActTime.video12;
        ejercicioNext = Dia03ActTime.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView img10 = view.findViewById(R.id.ejer12);
        img10.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, applied when the not-yet-attached view is first laid out.
        ViewGroup.LayoutParams lp = img10.getLayoutParams();
        lp.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail screen pauses the countdown, which stays paused after returning until
                // continue is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time =Dia03ActTime.timeSerie;
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain decimal
        // integer such as "60".
        duration = Integer.parseInt(time);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crear un nuevo CountDownTimer basado en el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // This timer covers only timeRemaining. With 20100 ms saved, it runs 20100 ms
                    // before calling onCountdownFinish.
                    public void onTick(long millisUntilFinished) {
                        // Flags set elsewhere are noticed here, at most about one 100 ms tick
                        // later.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Percentage of the exercise still to go. With duration 60, 30000 ms
                            // left gives 30000 / 600 = 50, and the value falls from 100 to 0.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            // Kept only on running ticks, so a paused timer leaves the last active
                            // value here.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken unless the "voz" preference was saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Only the flag is set here. The timer ends itself on its next tick.
                isPaused = true;
            }
        });

        // Configurar el OnClickListener
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                // Setting isCanceled first makes the timer stop on its next tick instead of
                // finishing and loading P13.
                loadFragment(new P12());
            }
        });

        // Configurar el OnClickListener
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar shrink from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 60 gives a 60000 ms countdown with 100 ms ticks, started as soon
        // as the view is built.
        long durationInMillis = duration * 1000;
        // Crear un nuevo CountDownTimer con la duración completa
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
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
        // Leaving the screen pauses the countdown. onStart restarts only the animation, so
        // continue is needed to resume the timer.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar in case the last tick left a non-zero value.
        progressBar.setProgress(0);
        // The whistle depends on "pito" and speech on "voz"; both default to on.
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the R.string.pausa text followed by the name of the coming exercise.
            String textToSpeak = getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in the host activity's R.id.content_main. commit schedules the
        // swap, and no back stack entry is added.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
