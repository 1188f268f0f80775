/*
 * Runs the rest countdown before the seventh exercise, reading exercise 07's texts, GIF and video,
 * and the rest length, from static fields of M1_3Activity. The timer built in onCreateView ticks
 * every 100 ms, updates the seconds label and a percentage bar, and records the time left. On
 * normal completion it optionally whistles and speaks the name, then shows M7. Pausing, opening
 * info or leaving the screen only set flags, which the running timer reads on its next tick to
 * cancel itself. Continue clears the flags and starts a new timer from the recorded time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M7;

public class P7 extends Fragment {

    /**
     * Rest seconds from M1_3Activity.timePause. They also divide the remaining milliseconds into a
     * percentage, so the value must be non-zero.
     */
    private int duration;
    /**
     * ejercicio0Name is exercise 06, which left announces; the remaining fields belong to exercise
     * 07.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * When true, the next tick of any running timer cancels that timer; the continue listener is
     * the only place that resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by left and right and reset by continue; for stopping the
     * timer, the two flags act the same.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, in milliseconds, which continue uses as the new start;
     * it is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M1_3Activity.ejercicio06;
        ejercicioName = M1_3Activity.ejercicio07;
        ejercicioDesc = M1_3Activity.desc07;
        ejercicioGif = M1_3Activity.gif07;
        ejercicioVideo = M1_3Activity.video07;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconEjercicio = (ImageView)view.findViewById(R.id.ejer7);
        iconEjercicio.setImageResource(R.drawable.ic_ejercicios);
        iconEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in pixels: the ejer7 icon is drawn 100 px tall with the red tint set above.
        iconEjercicio.getLayoutParams().height=100;
        
        // Snapshots of the exercise fields for the info listener to send.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Halts the GIF and the countdown while DetailActCls is open. The GIF restarts in
                // onStart on return, but the countdown waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Pasamos por intent el titulo
                intent.putExtra("desc", des); // Pasamos por intent la explicacion
                intent.putExtra("gif", g); // Pasamos por intent la imagen
                intent.putExtra("video", v); // Pasamos por intent el video
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-numeric text here throws NumberFormatException.
        duration = Integer.parseInt(M1_3Activity.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned upside down so that the falling progress value empties the bar from the opposite
        // end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The full rest in milliseconds: 20 s gives 20000.
        long miliseconds = duration*1000;

        final ImageView pause = (ImageView) view.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        final ImageView left = (ImageView) view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags lets the running timer cancel itself on its next tick rather
                // than keep going after M6 is shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Backing up speaks the previous exercise's name.
                    String voice1 = ejercicio0Name;
                    ttsManager.initQueue(voice1);
                }

                loadFragment(new M6());
            }
        });

        final ImageView right = (ImageView) view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Jumping forward speaks exercise 07's name, as the normal finish does.
                    String voice1 = ejercicioName;
                    ttsManager.initQueue(voice1);
                }

                loadFragment(new M7());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                // The flags must be false before start, or the first tick would cancel the new
                // timer immediately.
                isPaused = false;
                isCanceled = false;

                // Picks up from the last tick's value: a pause with 8450 ms left gives a new 8450
                // ms countdown.
                long milisecondsContinue = timeRemaining;

                new CountDownTimer(milisecondsContinue, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: duration 20 with 5000 ms remaining gives 5000 / 200
                            // = 25.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // After a resume, finishing goes to M7 with no whistle, voice or bar reset.
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Starts immediately and is never stored, so its stop condition is the flag check in
        // onTick.
        new CountDownTimer(miliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                // This is how a pause takes effect: the tick cancels its own timer within 100 ms
                // of the flag being set.
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    // Whole seconds by integer division: 8450 ms shows 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // Whistle and voice are both enabled unless the preference has been saved as
                // false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String voice0 = ejercicioName;
                    ttsManager.initQueue(voice0);
                }

                // Clears what the last tick left on the bar.
                progressBar.setProgress(0);
                
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF each time the fragment is shown, for example after the detail screen
        // closes; the countdown stays as it was.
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
        // Leaving this screen stops the countdown on its next tick, and timeRemaining keeps the
        // time for continue.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the host activity, so it needs the
     * fragment to be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
