/*
 * Runs one timed exercise taken from the Dia23 fields ending in 02. It shows the title and
 * animation, counts down Dia23.timeSerie seconds, and adds spoken cues and a whistle according to
 * the "voz" and "pito" preferences. The timer built in onCreateView and every timer the continue
 * button builds later share isPaused, isCanceled and timeRemaining. Pausing only sets a flag, and
 * a running timer cancels itself on the next tick that sees one, while resuming starts a fresh
 * timer from the saved timeRemaining. Back shows P2, and both forward and a natural finish show P3
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P3;

public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Countdown length in whole seconds; it also forms the progress divisor duration * 10, so
     * timeSerie has to parse to a positive number.
     */
    private int duration;
    /**
     * Set by the info, pause, back and forward buttons and by onPause; each timer checks it on
     * every tick, so a pause takes hold within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set to true only by the back and forward buttons, so a timer left behind by a fragment swap
     * cancels on its next tick instead of finishing.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which the continue button uses as the start
     * of its new timer; it is 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicio, desc,gif,video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia23.ejercicio02;
        desc = Dia23.desc02;
        gif = Dia23.gif02;
        video = Dia23.video02;

        ejercicioNext = Dia23.ejercicio03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView)rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titulomet = ejercicio;
        final String descmet = desc;
        final String gifmet = gif;
        final String videomet = video;

        ImageView tool = rootView.findViewById(R.id.ejer2);
        tool.setImageResource(R.drawable.ic_tool_8);
        tool.getLayoutParams().height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown like the pause button but without a
                // spoken cue; after returning it stays paused until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent_pinfo = new Intent(getContext(), DetailActCls.class);
                intent_pinfo.putExtra("titulo", titulomet);
                intent_pinfo.putExtra("desc", descmet);
                intent_pinfo.putExtra("gif", gifmet);
                intent_pinfo.putExtra("video", videomet);
                startActivity(intent_pinfo);
            }
        });


        // Holds the "voz" switch for spoken cues and the "pito" switch for the whistle; every read
        // below treats a missing key as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());




        // A timeSerie that is not a plain integer string throws NumberFormatException here and
        // aborts onCreateView.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Example: if the last live tick saw 12,340 ms, this timer counts down from 12,340
                // ms in 100 ms ticks.
                final CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(
                                    millisUntilFinished / 1000));
                            // Remaining time on a 0 to 100 scale: with duration 30 the divisor is
                            // 300, so 30,000 ms gives 100 and 15,000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saved only on live ticks, so after a pause it holds the value from
                            // the tick before the flag was set.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                if(sharedPref.getBoolean("voz", true) == true) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true) == true) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the running timer cancels on its next tick
                // instead of calling onCountdownFinish and loading P3 over P2.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true) == true) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicio );
                }
                loadFragment(new P2());
            }
                           });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true) == true) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext );
                }
                loadFragment(new P3());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors the direction in which the falling progress value
        // drains.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        // Created before the first timer starts, since its finish and every listener call
        // initQueue on this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run lasts duration * 1000 ms, so 30 seconds becomes 30,000 ms; it is kept in
        // no field, and only the flags can stop it.
        final CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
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
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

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
        // Sends the running timer into its cancel branch whenever the fragment leaves the
        // foreground, and onStart restarts only the animation, not the countdown.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // The last live tick may leave the bar above zero, so it is cleared before moving on.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true) == true) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext );
        }
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment ) {
        // Needs the fragment to be attached, as getActivity() is null otherwise; commit()
        // schedules the replacement of content_main rather than running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
