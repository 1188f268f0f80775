/*
 * Runs exercise 15, the last one the Dia25 countdown screens step through here. It shows the title
 * and GIF from static Dia25 fields and counts down Dia25.timeSerie seconds from view creation. The
 * first timer, timers restarted by continue and the lifecycle callbacks share isPaused, isCanceled
 * and timeRemaining. A running timer cancels itself on the tick after either flag is set. There is
 * no forward arrow: a finished countdown loads MFinal, and the left arrow loads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.timerfragments.MFinal;

/**
 * Unlike the earlier exercise screens, this one keeps no next exercise's name, because nothing
 * follows it in the countdown.
 */
public class M15 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Full countdown length in seconds. Resumed timers also divide by it, so the bar stays scaled
     * to the whole set.
     */
    private int duration;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Tested on every tick, and true makes the active timer cancel. Pause, info, onPause and the
     * left arrow set it, and only continue clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick, used as the length of the timer continue
     * starts.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio =Dia25.ejercicio15;
        desc=Dia25.desc15;
        gif=Dia25.gif15;
        video=Dia25.video15;


        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final copies captured by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // The 100 pixel height is applied before attachment, so the first layout pass uses it.
        ImageView imageView= view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details halts the countdown at its next tick until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Used by the listeners and onCountdownFinish. "voz" enables speech and "pito" the
        // whistle, each true by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws on a non-numeric timeSerie, and zero is not allowed because each tick
        // divides by duration * 10.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags and starts a timer from timeRemaining. The old one cancelled
                // itself on its first tick after the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 4000 ms left, 4000 / 200 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets isPaused. The running timer cancels within 100 ms, and timeRemaining
                // keeps its last stored value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the timer so it cannot reach MFinal after P15 is shown. The cue
                // joins the pausa string with this exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2=ejercicio;
                    ttsManager.initQueue(text+text2);

                }
                P15 pausefragment = new P15();
                loadFragment(pausefragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because the only way forward from here is the countdown ending.
        right.setVisibility(View.GONE);

        // Must be assigned before the timer starts, since every tick writes to them. The rotation
        // flips the drain direction.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The listeners read ttsManager only when clicked, which is after this line has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Counts duration * 1000 ms in 100 ms steps. With timeSerie 20 and 10000 ms left, the
        // label reads 10 and the progress is 10000 / 200 = 50.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
        // Only the animation restarts, so a countdown halted by onPause waits for continue.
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
        // Stops a hidden screen from counting down and moving on to MFinal.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The end string is shown in the timer label and also spoken below, and the GIF is stopped
        // before MFinal takes over.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(textToSpeak);
        }
        MFinal exerciseFragment = new MFinal();
        loadFragment(exerciseFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this needs an attached fragment. The commit is
        // scheduled and replaces content_main's current fragment.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
