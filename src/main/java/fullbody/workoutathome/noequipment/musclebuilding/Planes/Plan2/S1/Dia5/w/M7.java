/*
 * Runs one timed exercise screen of a workout sequence: it shows the seventh exercise's name and
 * animated GIF, counts down a per-exercise time, and then hands over to the next screen.
 * onCreateView reads everything from static fields of Dia05ActTime, wires the buttons and starts
 * the first countdown. The timers and the button handlers share the isPaused, isCanceled and
 * timeRemaining fields: setting a flag stops the running timer on its next tick, and "continue"
 * starts a new timer from the saved remaining time. The countdown ending, or the right arrow,
 * loads P8. The left arrow loads P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * When true, the next tick of the running timer cancels it instead of updating the screen.
     * Pause, info, leaving the screen and onPause all set it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, so a resume continues from the last value
     * shown. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //establece el inflado del layout
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //donde se pilla los datos enviados por la otra clase
        ejercicio = Dia05ActTime.ejercicio07;
        desc = Dia05ActTime.desc07;
        gif = Dia05ActTime.gif07;
        video = Dia05ActTime.video07;
        // The next exercise's name, read here so it can be spoken when moving forward to P8.
        ejercicioNext = Dia05ActTime.ejercicio08;

        //titulo del ejercicio
        TextView texto = rootView.findViewById(R.id.titulo);
        texto.setText(ejercicio);

        // GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //pasamos los datos que se enviarán a la actividad "DetailActCls.java", esperas a levar esas variables en el "onclick"
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        //añadir herramientas
        ImageView toolImage = rootView.findViewById(R.id.ejer7);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = toolImage.getLayoutParams();
        // Sets the height in pixels on the image's existing layout params object.
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is shown; the user resumes it with
                // the continue button.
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
        // timeSerie is the exercise length in seconds; a non-numeric value makes parseInt throw
        // while the view is being created.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView r = rootView.findViewById(R.id.continuar);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from the saved milliseconds. The timer that was paused is not
                // reused: it cancelled itself on its first tick after the flag was set.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0–100. For example, with duration 30
                            // the start is 30000 / 300 = 100, and at 15000 ms left it is 50.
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

                if (sharedPref.getBoolean("voz", true)) {
                    String sw = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sw);
                }
            }
        });

        ImageView se = rootView.findViewById(R.id.pausa);
        se.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                isPaused = true;
            }
        });

        ImageView l = rootView.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself, so it cannot reach
                // onFinish and load P8 after the user has gone back.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String a = getResources().getString(R.string.pausa);
                    String son = ejercicio;
                    ttsManager.initQueue(a + son);
                }
                loadFragment(new P7());
            }
        });

        ImageView n = rootView.findViewById(R.id.right);
        n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current countdown before P8 is loaded by hand, so the
                // timer's own finish does not load P8 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String se = ejercicioNext;
                    ttsManager.initQueue(s + se);
                }
                loadFragment(new P8());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty in the opposite direction as the value
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // The listeners above use this field only when clicked, after onCreateView returns, so
        // they see this instance even though it is created last.
        ttsManager=new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds, with a tick every 100 ms; for example, 45 seconds gives
        // 45000.
        int durationMillis=duration*1000;
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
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
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays paused after onPause until the user taps
        // continue.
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
        // Stops the countdown on its next tick whenever the fragment leaves the foreground,
        // including when DetailActCls opens.
        isPaused = true;
    }

    /**
     * Runs when a countdown reaches zero. It shows an empty bar, plays the whistle if "pito" is
     * on, speaks the pause text plus the next exercise name if "voz" is on, and moves to P8. Both
     * settings default to on.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String a = getResources().getString(R.string.pausa);
            String s = ejercicioNext;
            ttsManager.initQueue(a + s);
        }
        loadFragment(new P8());
    }

    /**
     * Replaces whatever is in the host activity's content_main container. getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
