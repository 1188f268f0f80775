/*
 * Runs one timed exercise screen for the twelfth exercise of Dia25, using its title, description,
 * GIF and video, and names the thirteenth exercise as next. onCreateView wires the buttons and
 * starts a countdown of Dia25.timeSerie seconds; when that countdown ends, P13 replaces this
 * fragment in content_main. The countdown and the buttons share three fields. The isPaused and
 * isCanceled flags make any running timer cancel itself on its next tick, and timeRemaining holds
 * the milliseconds a new timer resumes from. Whistle and speech are played only when their
 * preferences, both on by default, allow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, ejercicioNext;
    String video,desc,gif;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    /**
     * Last remaining time recorded by an unpaused tick; continue restarts from it, so it is 0
     * until the first such tick.
     */
    private long timeRemaining = 0;
    private int duration;
    /**
     * Raised only when leaving via left or right, so the old timer cancels on its next tick;
     * cleared again by continue.
     */
    private boolean isCanceled = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia25.ejercicio12;
        desc = Dia25.desc12;
        gif = Dia25.gif12;
        video = Dia25.video12;
        ejercicioNext = Dia25.ejercicio13;
        TextView tit = (TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copies captured by the info listener, which as an anonymous class needs effectively
        // final locals; the gif local shadows the field.
        String titulo=ejercicio,descripc=desc,gif=this.gif,vid=video;
        ImageView ejer12 = (ImageView)view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        // 100 px tall, since LayoutParams height is in pixels.
        ejer12.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Showing details pauses the countdown; the next tick sees the flag and cancels,
                // keeping timeRemaining for continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titulo);
                i.putExtra("desc",descripc);i.putExtra("gif",gif);
                i.putExtra("video",vid);
                startActivity(i);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Set before the first timer is built because every tick divides by duration * 10;
        // non-numeric text makes parseInt throw.
        duration =Integer.parseInt( Dia25.timeSerie) ;

        ImageView start = (ImageView)view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer for the saved milliseconds replaces the stopped one. Example: paused
                // at 9000 ms with duration 45, it restarts at 9000, showing 9 and progress 20.
                long timeRemainingCopy = timeRemaining;
                new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450: 45000 ms maps to 100, 22500 to
                            // 50 and under 450 to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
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

        ImageView stop = (ImageView)view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pausing only raises the flag; the timer cancels itself when it next ticks.
                isPaused = true;

            }
        });

        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags stop the running timer on its next tick, so it does not go on to
                // onCountdownFinish after this screen is gone.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicio );
                }
                loadFragment(new P12());
            }
        });

        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext );
                }
                // The right button ends up on P13, the same screen a finished countdown loads.
                loadFragment(new P13());
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the shrinking value empties the bar from its other end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds, not seconds: duration 45 gives 45000.
        int totalSeconds = duration*1000;
        new CountDownTimer(totalSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same 0–100 scale as the resumed timer, so the bar continues smoothly after a
                    // pause.
                    int progress = (int) (millisUntilFinished / (duration *10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Only the GIF restarts; a countdown paused in onPause waits for continue.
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
        // Pauses the countdown whenever the fragment leaves the foreground, with no spoken cue.
        isPaused = true;
    }


    /**
     * Runs when a timer ends uncancelled. It empties the bar, plays the whistle if "pito" is on
     * and announces the next exercise if "voz" is on, then loads P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        //Play Whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Voice
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }

        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, because getActivity() supplies the fragment manager whose
        // content_main container is replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
