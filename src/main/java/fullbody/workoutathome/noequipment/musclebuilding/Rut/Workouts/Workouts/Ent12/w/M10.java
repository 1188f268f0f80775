/*
 * Runs one timed exercise of the Ent12 routine, using the slot-10 data. When its countdown ends it
 * moves on to fragment P11. onCreateView reads the exercise's name, description, GIF and video
 * from Ent12Activity's statics, wires the buttons, and starts a countdown of timeSerie seconds.
 * The timers, the buttons and the lifecycle callbacks share isPaused, isCanceled and
 * timeRemaining: any set flag makes the running timer cancel itself on its next tick, and continue
 * starts a new timer from the saved milliseconds. Left loads P10 and right loads P11, each after
 * marking the timer cancelled and optionally speaking a cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p.P11;

public class M10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds taken from Ent12Activity.timeSerie. It serves both as the first timer's length
     * (times 1000) and as the divisor in the progress calculation.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Slot-10 data plus the slot-11 exercise name, read once when the view is built. ejercicioNext
     * feeds the spoken cue for right and for the countdown's end.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked only inside onTick. A set flag takes effect on the following tick, which calls
     * cancel() without touching the text, the bar or timeRemaining.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the start time for continue. It is 0 until
     * a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent12Activity.ejercicio10;
        desc = Ent12Activity.desc10;
        gif = Ent12Activity.gif10;
        video = Ent12Activity.video10;
        ejercicioNext = Ent12Activity.ejercicio11;

        TextView titulofam = view.findViewById(R.id.titulo);
        titulofam.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF string is handed to Glide as the source. Its animation is later toggled by the
        // buttons and by onStart, onStop and onPause.
        Glide.with(this).load(gif).into(gifImageView);
        String titulo = ejercicio;
        String oracion = desc;
        String gif1 = gif;
        String video1 = video;
        ImageView ejer1 = view.findViewById(R.id.ejer10);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is measured in pixels, so this view is fixed at 100 px regardless of
        // screen density.
        ejer1.getLayoutParams().height = 100;

        LinearLayout saltarBtn = view.findViewById(R.id.info);
        // Opens DetailActCls with this exercise's title, description, GIF and video extras, and
        // pauses the countdown first. Coming back leaves it paused until continue is pressed.
        saltarBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", oracion);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Exercise duration in seconds
        duration =  Integer.parseInt(Ent12Activity.timeSerie);

        ImageView continuarBtn = view.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer from timeRemaining. The earlier
        // timer cancels itself on the tick after a flag was set.
        continuarBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Example: after a pause at 8,700 ms left, the new timer runs 8,700 ms and the
                // display shows 8.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the milliseconds left onto 0–100. For example, with a duration
                            // of 45 the divisor is 450, so 22,500 ms gives 50 and 44,900 ms gives
                            // 99.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Resume cue, spoken only when the "voz" preference is true (default true). It is
                // queued after the timer has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String acabado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(acabado);
                }
            }
        });

        ImageView pausaBtn = view.findViewById(R.id.pausa);
        // Only the flag stops the timer, on its next tick. timeRemaining still holds the last
        // running value, so continue picks up from there.
        pausaBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView leftBtn = view.findViewById(R.id.left);
        // Goes back. Both flags are set so the running timer cancels on its next tick. The cue
        // joins the pausa string with this exercise's own name, not the next one, and P10 replaces
        // this fragment.
        leftBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nextE = ejercicio;
                    String next = pausa + nextE;
                    ttsManager.initQueue(next);
                }
                Fragment frag2 = new P10();
                loadFragment(frag2);
            }
        });

        ImageView rightBtn = view.findViewById(R.id.right);
        // Skips forward. Both flags are set, the pausa string is spoken with the slot-11 name
        // appended, and P11 replaces this fragment.
        rightBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nextE = ejercicioNext;
                    String next = pausa + nextE;
                    ttsManager.initQueue(next);
                }
                Fragment frag2 = new P11();
                loadFragment(frag2);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation draws the bar mirrored, so it drains from the opposite side as the
        // progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The listeners above use this manager only when clicked, which happens after onCreateView
        // returns. By then it has been created and initialised here.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts last because its ticks write to textView and progressBar,
        // assigned just above. duration * 1000 is multiplied as an int before being widened to
        // long.
        long startTime = duration * 1000;
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left (for example, 44,900 ms shows "44"), updates the bar,
                // and records the value so a pause can resume from it.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        isPaused = true;
    }

    /**
     * End of either timer: clears the bar, whistles if "pito" is on, speaks the next-exercise cue
     * if "voz" is on (both default true), then shows P11, the same target as the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String nextE = ejercicioNext;
            String next = pausa + nextE;
            ttsManager.initQueue(next);
        }
        Fragment frag2 = new P11();
        loadFragment(frag2);
    }

    /**
     * Swaps the given fragment into content_main with replace and commit. It relies on the
     * fragment still being attached, since the manager is reached through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
