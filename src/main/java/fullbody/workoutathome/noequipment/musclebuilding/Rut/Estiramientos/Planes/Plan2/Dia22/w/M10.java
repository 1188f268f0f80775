/*
 * Runs one timed step of a day's routine. It reads exercise 10's name, description, GIF and video
 * from Dia22's static fields, shows the name and the animated GIF, and counts down Dia22.timeSerie
 * seconds on a label and a progress bar. No timer is ever stopped directly: handlers and onPause
 * set isPaused or isCanceled, each tick checks those flags and cancels its own timer, and continue
 * starts a new timer from timeRemaining. Finishing the countdown or tapping right replaces this
 * fragment with P11, and tapping left replaces it with P10. Spoken cues depend on the "voz"
 * preference and the whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p.P11;

public class M10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds per set, parsed from Dia22.timeSerie. It sets the starting time and is also
     * the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by info, pause, left, right and onPause. A running timer reads it on every tick and
     * cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set before this fragment is replaced, so any timer still running stops at its next tick.
     * Continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue restarts from this value.
     */
    private long timeRemaining = 0;
    String gif, video, desc, ejercicio, ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 10 is the exercise shown here and slot 11 is the one announced as next.
        ejercicio = Dia22.ejercicio10;
        desc = Dia22.desc10;
        gif = Dia22.gif10;
        video = Dia22.video10;
        ejercicioNext = Dia22.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info handler, holding the values read from Dia22 when the
        // view was built.
        String title = ejercicio;
        String description = desc;
        String gIf = gif;
        String videO = video;

        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // The 100 is in pixels. It applies at the first layout, because the inflated view is not
        // attached yet.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the count. On return, onStart restarts only the
                // GIF, so counting resumes only when continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Context context = getContext();
                Intent intent = new Intent(context, DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gIf);
                intent.putExtra("video", videO);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timeSerie holds an integer string.
        duration = Integer.parseInt(Dia22.timeSerie);

        ImageView enter = view.findViewById(R.id.continuar);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Builds a fresh timer from the saved remainder. For example, after a pause at
                // 12400 ms it counts 12400 ms down with the same tick logic as the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full set on a 0 to 100 scale. With
                            // duration 30 the divisor is 300, so 30000 ms gives 100, 15000 gives
                            // 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only on unpaused ticks, so a pause keeps the last shown time
                            // for continue.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // No reference to the timer is kept, so this flag check is the only
                            // way pause and navigation stop it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues are on by default when "voz" has never been stored.
                if (sharedPref.getBoolean("voz", true)){
                    String t1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(t1);
                }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String t1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(t1);
                }

                // Only the flag changes here. The timer stops itself on its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags make the running timer cancel on its next tick instead of updating
                // the views of a replaced fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String t1 = getResources().getString(R.string.pausa);
                    String t2  = ejercicio;
                    // The pausa string is joined directly to the exercise name, with no separator
                    // added.
                    String t3 = t1 + t2;
                    ttsManager.initQueue(t3);
                }

                // Left goes to P10. Right and the natural finish both go to P11.
                P10 pauseEx10 = new P10();
                loadFragment(pauseEx10);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String t1 = getResources().getString(R.string.pausa);
                    String t2  = ejercicioNext;
                    String t3 = t1 + t2;
                    ttsManager.initQueue(t3);
                }

                P11 pauseEx11 = new P11();
                loadFragment(pauseEx11);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar, whose value falls from 100 toward 0, empties from the
        // opposite edge.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Created after the handlers are attached but before any of them can run, because clicks
        // arrive only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, 30 seconds gives 30000 ms.
        long timeInMillis = duration * 1000;

        // The first countdown starts as soon as the view exists, ticking every 100 ms with the
        // same body as the continue timer.
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 12999 ms shows as 12.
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

        // Only the animation restarts here. A countdown paused by onPause stays paused until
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
        // Leaving the foreground pauses the count through the shared flag.
        isPaused = true;
    }



    /**
     * Reached when a timer runs out. It clears the bar, whistles if "pito" allows, announces the
     * next exercise if "voz" allows, then moves to P11.
     */
    private void onCountdownFinish() {
        // Zeroed explicitly because the last tick may have left a nonzero value on the bar.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String t1 = getResources().getString(R.string.pausa);
            String t2 = ejercicioNext;
            String t3 = t1 + t2;
            ttsManager.initQueue(t3);
        }

        P11 pauseEx11 = new P11();
        loadFragment(pauseEx11);
    }



    /**
     * Replaces whatever fills content_main in the host activity. getActivity() must be non-null,
     * so call this only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the change rather than running it at once. No back-stack entry is
        // added, so Back does not return to this step.
        transaction.commit();
    }
}
