package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.WEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p.P10;

/**
 * One step of the Ent06 sequence. It shows exercise 09 from WEnt06, counts down WEnt06.timeSerie
 * seconds, then replaces itself with P10. The left arrow opens P9 and the right arrow opens P10.
 */
public class M9 extends Fragment {

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0L;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio= WEnt06.ejercicio09;
        desc= WEnt06.desc09;
        gif= WEnt06.gif09;
        video= WEnt06.video09;
        ejercicioNext = WEnt06.ejercicio10;

        TextView titulo_textView = view.findViewById(R.id.titulo);
        titulo_textView.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The listener below captures final copies, so the detail screen gets the values read when
        // the view was created.
        final String titulo = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView equipo= (ImageView) view.findViewById(R.id.ejer9);
        equipo.setImageResource(R.drawable.ic_tool_8);
        equipo.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen sets the paused flag, so the running timer cancels
                // itself on its next tick.
                isPaused= true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif2);
                i.putExtra("video", video2);
                startActivity(i);
            }
        });

        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // this screen never gets its view.
        duration = Integer.parseInt(WEnt06.timeSerie);
        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play. setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start countdown within onClick method
                final CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Neither timer is held in a field. Each one checks the shared flags on
                        // every tick and cancels itself once either flag is set, so pausing takes
                        // effect within about 100 ms.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives a 0–100 value. For example, with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored only while running, so a resume starts from the last tick
                            // before the pause.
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
                countDownTimer.start();

                // A missing "voz" preference counts as enabled. The same rule applies to every
                // spoken prompt here.
                if (sharedPref.getBoolean("voz", true)) {
                    String talk = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(talk);
                }
            }

        });
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String talk = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(talk);
                }

                // The pause button only sets the flag. The timer stops itself on its next tick and
                // keeps timeRemaining for the play button.
                isPaused = true;
            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting the cancel flag as well keeps any timer still pending from reaching
                // onFinish after navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String talk = getResources().getString(R.string.pausa);
                    String ejercicio = M9.this.ejercicio;
                    ttsManager.initQueue(talk+ejercicio);
                }

                // Back opens P9, the screen paired with this same exercise, which is why the
                // current exercise name is spoken.
                loadFragment(new P9());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String talk = getResources().getString(R.string.pausa);
                    String ejercicio = M9.this.ejercicioNext;
                    ttsManager.initQueue(talk+ejercicio);
                }

                loadFragment(new P10());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // After rotating by 180 degrees, the bar shrinks from the other side as progress falls
        // toward 0.
        progressBar.setRotation(180f); // Rotate the progress bar by 180 degrees

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds here, so 30 becomes 30000. The int product is widened to
        // long only after the multiplication.
        long durationInMillis = duration * 1000;
        // The first countdown starts as soon as the view is built, with no press of play needed.
        new CountDownTimer(durationInMillis, 100) {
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
        // Leaving the screen pauses the countdown. The user must press play to resume from
        // timeRemaining.
        isPaused = true;
    }

    /**
     * Runs once a timer reaches zero without being cancelled. It resets the bar, plays the whistle
     * unless "pito" is false, announces the next exercise, then moves on to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String talk = getResources().getString(R.string.pausa);
            String ejercicio = M9.this.ejercicioNext;
            ttsManager.initQueue(talk+ejercicio);
        }
        loadFragment(new P10());

    }

    /**
     * Replaces whatever is in content_main. It needs an attached activity, because getActivity()
     * is dereferenced directly.
     */
    public void loadFragment(Fragment object) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, object);
        transaction.commit();
    }
}
